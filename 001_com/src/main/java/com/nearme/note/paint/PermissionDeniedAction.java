/*
 * Serves two no-argument Kotlin functions chosen by kind. Kind 0 returns
 * HandPaintNoteFragment.handleSelectedRect for a RectF; any other kind handles a blocked
 * permission on a PermissionManager, either letting its callback take over or opening permission
 * settings, and returns Unit.
 */
package com.nearme.note.paint;

import android.graphics.RectF;
import android.util.Log;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.permission.PermissionItem;
import com.oplus.note.permission.PermissionManager;
import com.oplus.note.permission.PermissionRequestCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionDeniedAction
  implements Function0
{
  // Selects which action is invoked
  public final int kind;
  
  public final Object target;
  
  public final Object argument;
  
  public PermissionDeniedAction(Object target, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    Object argument = this.argument, target = this.target;
    switch (kind) {
      case 0:
        return HandPaintNoteFragment.handleSelectedRect((HandPaintNoteFragment)target, (RectF)argument);
    } 
    // The callback is offered the deferred permissions first; if it intercepts, the event is
    // logged and the manager is reset instead of sending the user to settings.
    PermissionRequestCallback permissionRequestCallback = ((PermissionManager)target).callback;
    if (permissionRequestCallback != null && 
      permissionRequestCallback.interceptBlockedPermissionProcess(((PermissionManager)target).deferredPermissions)) {
      Logger2 logger2 = NoteLoggers.untitledLogger;
      logger2.log(Log.DEBUG, "PermissionManager", "showDeniedDialog interceptBlockedPermissionProcess");
      ((PermissionManager)target).reset();
    } else {
      ((PermissionManager)target).launchPermissionSettings((PermissionItem)argument);
    } 
    return Unit.INSTANCE;
  }
}
