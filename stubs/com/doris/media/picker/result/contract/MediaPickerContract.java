// Stand-in for the doris media picker (not served by any registry): only the members this app calls;
// opens the system picker and returns file paths, copying content:// picks into the app's cache folder.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import androidx.activity.result.contract.ActivityResultContract;
import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {
    private Context context;
    private MediaPickerParameter parameter = new MediaPickerParameter();

    @Override
    public Intent createIntent(Context ctx, MediaPickerParameter input) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        parameter = input != null ? input : new MediaPickerParameter();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(parameter.mimeType);
        if (parameter.max - parameter.pickerData.size() > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        return intent;
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        MediaPickerParameter p = parameter;
        ArrayList<MediaModel> list = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || intent == null) return new MediaPickerResult(false, p.requestCode, list);
        // Earlier choices stay first; new picks follow, without duplicates, up to max.
        ArrayList<String> paths = new ArrayList<>();
        for (MediaModel m : p.pickerData) paths.add(m.getPath());
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = intent.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (intent.getData() != null) uris.add(intent.getData());
        for (int i = 0; i < uris.size(); i++) {
            String path = toPath(uris.get(i), i);
            if (path != null && !paths.contains(path)) paths.add(path);
        }
        int max = Math.max(p.max, 1);
        for (String path : paths) if (list.size() < max) list.add(new MediaModel(path));
        boolean picked = !uris.isEmpty() && list.size() >= Math.max(p.min, 1);
        return new MediaPickerResult(picked, p.requestCode, picked ? list : new ArrayList<>());
    }

    private String toPath(Uri uri, int index) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        if (context == null) return null;
        ContentResolver resolver = context.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File dir = new File(context.getCacheDir(), "media_picker");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + index + (ext != null ? "." + ext : ""));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            out.delete();
            return null;
        }
    }
}
