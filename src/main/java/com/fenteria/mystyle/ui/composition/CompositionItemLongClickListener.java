/*
 * Offers a delete confirmation on long press, but only when the list is editable and the signed-in
 * user's uid matches ownerUid. The pressed position is stored on the activity, and the dialog's
 * listener reads it later.
 */
package com.fenteria.mystyle.ui.composition;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.fenteria.mystyle.config.AppConfig;

class CompositionItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final CompositionListAcitivity activity;
    CompositionItemLongClickListener(CompositionListAcitivity compositionListAcitivity) {
        activity = compositionListAcitivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if(!activity.readOnly && AppConfig.getUserInfo()!=null && activity.ownerUid.equals(AppConfig.getUserInfo().uid)){
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.setMessage("确定要删除吗？");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", activity.dialogClickListener);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", activity.dialogClickListener);
            dialog.show();
            // deletePosition is set after show(), but still before any button click, which is when
            // the dialog listener reads it.
            activity.deletePosition = position;
            
        }
        // Returns true in every case, so the press is consumed and the normal item click does not
        // also fire.
        return true;
    }
}
