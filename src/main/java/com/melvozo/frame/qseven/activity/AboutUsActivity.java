/*
 * Shows the activity_about_us layout with a titled top bar, a back button that calls
 * onBackPressed, and a version TextView set to the fixed text "V1.4". Views are looked up through
 * findViewCached, which memoizes findViewById.
 */
package com.melvozo.frame.qseven.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ResourceIds;
import com.melvozo.frame.qseven.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {
  private HashMap viewCache;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_about_us;
  }

  /**
   * Creates the map on first use and stores each lookup by id. A null result is stored too, but
   * get also returns null for it, so a missing view is looked up again on every call.
   */
  public View findViewCached(int id) {
    if(this.viewCache == null)
      viewCache = new HashMap();
    View result = (View)this.viewCache.get(Integer.valueOf(id));
    if(result == null) {
      result = this.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), result);
    }

    return result;
  }

  @SuppressLint({"SetTextI18n"})
  @Override
  protected void init() {
    QMUITopBarLayout topBar = (QMUITopBarLayout)this.findViewCached(ResourceIds.topBar);
    topBar.setTitle("关于我们");
    // This second lookup returns the same cached instance as the first, so the title and the back
    // button go on the same bar.
    topBar = (QMUITopBarLayout)this.findViewCached(ResourceIds.topBar);
    topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AboutUsActivity.this.onBackPressed();
      }
    });
    TextView versionView = (TextView)this.findViewCached(ResourceIds.tvAppVersion);
    versionView.setText("V1.4");
  }

}
