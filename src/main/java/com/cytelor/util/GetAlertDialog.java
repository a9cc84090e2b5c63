/*
 * Static helpers that build the app's prompt dialogs, each a light-themed AlertDialog on the given
 * context. The login, bind and password prompts send their buttons to a native screen, or to
 * WebXxActivity opened on the site's register page. The photo and save dialogs call back into the
 * calling web activity instead. That is WebXxLocalActivity when the context is one, and otherwise
 * the context is cast to WebXxActivity. Nothing is shared between calls.
 */
package com.cytelor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.register.RegisterActivity;
import com.cytelor.abm.activity.setting.MemberBindActivity;
import com.cytelor.abm.activity.setting.MemberBindListActivity;
import com.cytelor.abm.activity.setting.ModifyPasswdActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.activity.setting.WebXxLocalActivity;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.util.Consts;

public class GetAlertDialog {

    /**
     * Set by the constructor; none of the static helpers below read it, since each takes its own
     * context.
     */
    Context mContext;
    public GetAlertDialog(Context paramContext) {
        mContext = paramContext;
    }

    // 绑定提示
    public static void GetBindAlertDialog(final Context ctx,final int from){

        // Bind prompt that forwards the caller's from value to MemberBindActivity as the int extra
        // "entry". Its intents add no FLAG_ACTIVITY_NEW_TASK, so ctx must be an Activity; Android
        // rejects starting an activity from a non-activity context without that flag.
        SpannableStringBuilder oSSB =new SpannableStringBuilder(ctx.getText(R.string.need_bind).toString());
        // create().show() builds and displays the dialog at once, so this has to run on a thread
        // with a looper, normally the UI thread.
        new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(oSSB)
                .setPositiveButton(R.string.immediately_bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                       Intent i = new Intent(ctx, MemberBindActivity.class).putExtra("entry",from);
                       ctx.startActivity(i);

                    }
                })
                .setNegativeButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent i = new Intent(ctx, WebXxActivity.class).putExtra("url", Consts.httpSite+"://m."
                                + Consts.site_Domain + "/app/my/register.html");
                        ctx.startActivity(i);


                    }
                }).create().show();
    }

    /**
     * Bind prompt whose positive button depends on the stored binding, and whose intents can start
     * from a non-activity context.
     */
    public static void GetBindAlertDialog(final Context ctx){
        SpannableStringBuilder oSSB =new SpannableStringBuilder(ctx.getText(R.string.need_bind).toString());
       // A user id above zero from GetUseridByAppid counts as already bound: the button reads
       // immediately_login and opens MemberBindListActivity. Zero or below shows immediately_bind
       // and opens MemberBindActivity. The value is read once, when the dialog is built, and
       // captured by the listener.
       final boolean hadBind =  BindInfoDataProvider.GetUseridByAppid(ctx)>0?true:false;
        new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(oSSB)
                .setPositiveButton(hadBind?R.string.immediately_login:R.string.immediately_bind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent i;
                        if (hadBind){
                            i = new Intent(ctx, MemberBindListActivity.class);
                        }else{
                            i = new Intent(ctx, MemberBindActivity.class);
                        }
                        // NEW_TASK allows this start even when ctx is an application or service
                        // context.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);

                    }
                })
                .setNegativeButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent i = new Intent(ctx, WebXxActivity.class).putExtra("url", Consts.httpSite+"://m."
                                + Consts.site_Domain + "/app/my/register.html");
                        ctx.startActivity(i);

                    }
                }).create().show();
    }

    // 登录提示
    public static void GetLoginAlertDialog(final Context ctx){

        // Login prompt: login opens LoginActivity and register opens the native RegisterActivity,
        // both with NEW_TASK. The bind prompts differ, since their register button loads the web
        // register page.
        SpannableStringBuilder oSSB =new SpannableStringBuilder(ctx.getText(R.string.need_login).toString());
        new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(oSSB)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent i = new Intent(ctx, LoginActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);

                    }
                })
                .setNegativeButton(R.string.register, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent i = new Intent(ctx, RegisterActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ctx.startActivity(i);


                    }
                }).create().show();
    }


    /**
     * Two-item chooser: index 0 (camera) calls onTakePhotoClick and index 1 (album) calls
     * onLocalPictureClick on the hosting web activity. Picking an item dismisses the dialog
     * without firing onCancel, so uploadCall is not called on that path.
     */
    public static void GetPhotoAlertDialog(final Context ctx){
        new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setItems(new String[] { "拍摄照片", "手机相册" },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if (ctx instanceof WebXxLocalActivity)
                                            ((WebXxLocalActivity) ctx).onTakePhotoClick();
                                        else
                                            ((WebXxActivity) ctx).onTakePhotoClick();
                                        break;
                                    case 1:
                                        if (ctx instanceof WebXxLocalActivity)
                                            ((WebXxLocalActivity) ctx).onLocalPictureClick();
                                        else
                                            ((WebXxActivity) ctx).onLocalPictureClick();
                                        break;
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The negative button dismisses without triggering onCancel, and back or an
                    // outside touch triggers only onCancel. Each way of closing without a choice
                    // therefore calls uploadCall(1) exactly once.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ctx instanceof WebXxLocalActivity)
                            ((WebXxLocalActivity) ctx).uploadCall(new Integer(1));
                        else
                            ((WebXxActivity) ctx).uploadCall(new Integer(1));
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (ctx instanceof WebXxLocalActivity)
                            ((WebXxLocalActivity) ctx).uploadCall(new Integer(1));
                        else
                            ((WebXxActivity) ctx).uploadCall(new Integer(1));
                    }
                }).show();

    }
    /**
     * One-item chooser whose entry passes imgUrl to savePictureToLocalAlbum on the hosting web
     * activity; the cancel button only closes the dialog.
     */
    public static void savePhotoAlertDialog(final Context ctx,final String imgUrl){
        new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setItems(new String[] { "保存照片"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if (ctx instanceof WebXxLocalActivity)
                                            ((WebXxLocalActivity) ctx).savePictureToLocalAlbum(imgUrl);
                                        else
                                            ((WebXxActivity) ctx).savePictureToLocalAlbum(imgUrl);
                                        break;
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();

    }

    // 修改密码提示
    public static void GetModifyPassworldDialog(final Context paramContext){
        // Password-change prompt: the positive button opens ModifyPasswdActivity with NEW_TASK,
        // while next_txt just closes the dialog.
        SpannableStringBuilder oSSB =new SpannableStringBuilder(paramContext.getText(R.string.need_modify).toString());
        new AlertDialog.Builder(paramContext,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(oSSB)
                .setPositiveButton(R.string.immediately_modify, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        Intent i = new Intent(paramContext, ModifyPasswdActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        paramContext.startActivity(i);

                    }
                })
                .setNegativeButton(R.string.next_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                    }
                }).create().show();

    }

}
