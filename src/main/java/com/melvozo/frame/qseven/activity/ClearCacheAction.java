/*
 * A Kotlin no-argument function object whose invoke deletes the directory named by
 * App.getCacheImagePath(). CropActivity hands its shared INSTANCE to a background thread.
 */
package com.melvozo.frame.qseven.activity;

import com.melvozo.frame.qseven.App;
import com.melvozo.frame.qseven.helper.FileUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClearCacheAction extends Lambda<Unit> implements Function0<Unit> {
  public static final ClearCacheAction INSTANCE = new ClearCacheAction();

  ClearCacheAction() {
    super(0);
  }

  public final void execute() {
    App app = App.getInstance();
    // getCacheImagePath creates the directory before returning its path, so this deletes a
    // directory that exists even if it was missing until now.
    FileUtils.deleteDir(app.getCacheImagePath());
  }

  @Override
  public Unit invoke() {
    this.execute();
    return Unit.INSTANCE;
  }

}
