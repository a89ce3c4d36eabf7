/*
 * Base activity that gives its subclasses shared helpers: sharing images to specific apps or
 * through a FileProvider chooser, opening store pages, runtime permission prompts with error
 * dialogs, a progress dialog and a rate prompt gated by a preference. UI work goes through
 * postOnMain, which wraps a UiTask in a Message for handler, so the progress helpers and
 * executeAsync run their code on the handler's thread. executeAsync posts a TaskStarter, which
 * replaces loadTask and starts a TaskCallbacks that reports back to the given ShareCallback. prefs
 * and loadTask exist only after onCreate has run, so subclasses must call super.onCreate before
 * using them.
 */
package com.velvovex.photocollage.photoeditor.photoeffect.collagemaker;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.AppUtils;
import unnamed.PrefsHelper;
import unnamed.RateDialog;
import unnamed.ShareCallback;
import unnamed.TaskExecutor;
import unnamed.UiTask;

public class BaseAppCompat extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Executor for the current background task; TaskStarter replaces it on each executeAsync, and
     * TaskCallbacks.onFinish reads its cancelled state.
     */
    public TaskExecutor loadTask;

    /**
     * Non-null only while a dialog from showProgress is on screen; both progress helpers null it
     * after dismissing.
     */
    public ProgressDialog progressDialog;
    public PrefsHelper prefs;
    // Runs posted UiTasks on the main thread
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ((UiTask) msg.obj).run();
        }
    };

    /**
     * Rounds up, so a fractional result never shrinks a gap: density 2.75 and 5dp give 13.75,
     * returned as 14.
     */
    public int dpToPx(float dp) {
        return (int) Math.ceil(getResources().getDisplayMetrics().density * dp);
    }

    /**
     * path is appended straight to the external storage path with no separator added, so it must
     * start with "/". mkdirs also creates any missing parents.
     */
    public void ensureDirectory(String path) {
        File file = new File(Environment.getExternalStorageDirectory() + path);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    /**
     * If the Facebook app is installed, inserts the image into MediaStore and sends it with
     * description as the image description. Otherwise it opens the app's store page instead.
     */
    public void shareImageToFacebook(String path, String description) {
        // A non-null launch intent is used as the test that the Facebook app is installed.
        if (getPackageManager().getLaunchIntentForPackage("com.facebook.katana") != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.setPackage("com.facebook.katana");
            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_namea));
            intent.putExtra("android.intent.extra.TEXT", AppUtils.storeUrlPrefix + getPackageName());
            try {
                // insertImage copies the file into MediaStore and returns a content URI string, so
                // each share adds a new entry to the device gallery, titled with an empty string.
                intent.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), path, "", description)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            intent.setType("image/jpeg");
            startActivity(intent);
            return;
        }
        Intent intentMarket = new Intent("android.intent.action.VIEW");
        // NEW_TASK opens the store page as its own task rather than on top of this activity's
        // stack.
        intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMarket.setData(Uri.parse("market://details?id=com.facebook.katana"));
        startActivity(intentMarket);
    }

    public void shareFile(String path, String subject, String text) {
        try {
            File file = new File(path);
            // The MIME type comes from the text after the last dot, for example "collage.png"
            // gives "png" and so "image/png"; with no dot, lastIndexOf is -1 and the whole name is
            // looked up.
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1));
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeTypeFromExtension);
            // The authority string must match the FileProvider declared for this app, and the file
            // must sit under one of its configured paths, or getUriForFile throws.
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, "com.velvovex.photocollage.photoeditor.photoeffect.collagemaker.provider", file));
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", text);
            // Any failure in building or starting the share, such as that exception, is swallowed
            // below, so the user just sees nothing happen.
            startActivity(Intent.createChooser(intent, "Share using"));
        } catch (Exception ignored) {
        }
    }

    public void executeAsync(ShareCallback callback) {
        // The executor is created only when the posted TaskStarter runs, not during this call.
        postOnMain(new TaskStarter(this, callback));
    }

    public void postOnMain(UiTask task) {
        // The message's what is 0 and its obj is the task; handler casts obj back to UiTask and
        // runs it.
        this.handler.sendMessage(this.handler.obtainMessage(0, task));
    }

    public void openWebsite(String url) {
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://" + url)));
    }

    public void shareImageToInstagram(String path, String description) {
        if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            share.setPackage("com.instagram.android");
            try {
                share.putExtra("android.intent.extra.STREAM", Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), path, "", description)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            share.setType("image/jpeg");
            startActivity(share);
            return;
        }
        Intent intentMarket = new Intent("android.intent.action.VIEW");
        intentMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMarket.setData(Uri.parse("market://details?id=com.instagram.android"));
        startActivity(intentMarket);
    }

    public void openStoreListing(String bundleID) {
        try {
            // The exception is ignored, for example when no installed app handles the market
            // scheme.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + bundleID)));
        } catch (Exception ignored) {
        }
    }

    public void maybeShowRateDialog(int key) {
        // Only a draw of 1 from AppUtils.randomInt(1, key) goes on to showRateDialogIfNeeded,
        // which still checks the saved preference before showing anything.
        if (AppUtils.randomInt(1, key) == 1) {
            showRateDialogIfNeeded();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity starts with its own executor and preferences helper; executeAsync later
        // swaps loadTask for a new one.
        this.loadTask = new TaskExecutor();
        this.prefs = new PrefsHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 111 is the camera request and 222 the storage request used by requestStoragePermission.
        // An empty result (cancelled request) also counts as denied.
        if (requestCode == 111) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // ErrorDialog extends the framework DialogFragment, so it is shown with the
                // framework getFragmentManager rather than the support one.
                ErrorDialog.newInstance(getString(R.string.request_permission_camera)).show(getFragmentManager(), "dialog");
            }
        } else if (requestCode == 222) {
            if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ErrorDialog.newInstance(getString(R.string.request_permission_storage)).show(getFragmentManager(), "dialog");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Posted rather than done inline, so it runs after any earlier posted showProgress; nulling
     * the field lets the next showProgress create a fresh dialog.
     */
    public void hideProgress() {
        postOnMain(new UiTask() {
            @Override
            public void run() {
                if (BaseAppCompat.this.progressDialog != null) {
                    BaseAppCompat.this.progressDialog.dismiss();
                    BaseAppCompat.this.progressDialog = null;
                }
            }
        });
    }

    // Shows a progress dialog, or dismisses the current one if it is already showing
    public void showProgress() {
        postOnMain(new UiTask() {
            @Override
            public void run() {
                if (BaseAppCompat.this.progressDialog != null) {
                    BaseAppCompat.this.progressDialog.dismiss();
                    BaseAppCompat.this.progressDialog = null;
                    return;
                }
                // Not cancelable, so only another posted hideProgress or showProgress call removes
                // it.
                BaseAppCompat.this.progressDialog = new ProgressDialog(BaseAppCompat.this);
                BaseAppCompat.this.progressDialog.setCancelable(false);
                BaseAppCompat.this.progressDialog.setMessage("Processing...");
                BaseAppCompat.this.progressDialog.show();
            }
        });
    }

    /**
     * The rationale branch is taken when the system reports the user has already declined once; OK
     * then requests with code 222 and Cancel only closes the dialog, while the other branch
     * requests at once. Both results come back to onRequestPermissionsResult.
     */
    @TargetApi(16)
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.request_permission_storage);
            builder.positiveText(R.string.ok);
            builder.negativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    ActivityCompat.requestPermissions(BaseAppCompat.this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 222);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 222);
    }

    public static class ErrorDialog extends DialogFragment {
        /**
         * The message is kept in the arguments bundle rather than a field, so it survives the
         * fragment being re-created, and onCreateDialog reads it back under the same "message"
         * key.
         */
        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialogFragment = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString("message", message);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity()).setMessage(getArguments().getString("message")).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ErrorDialog.this.dismiss();
                }
            }).create();
        }
    }

    /**
     * The three buttons treat the "isShowRate" preference differently: Rate opens this app's store
     * page and stores true, which stops showRateDialogIfNeeded from showing it again; the negative
     * button stores false; the neutral button leaves the preference as it is.
     */
    public void showRateDialog() {
        RateDialog.Builder mDialogBuilder = new RateDialog.Builder(this);
        mDialogBuilder.setTitle(R.string.love_app);
        mDialogBuilder.setContent(R.string.love_app_content);
        mDialogBuilder.setBackgroundColorRes(R.color.colorWhite);
        mDialogBuilder.setCancelable(true);
        mDialogBuilder.setCanceledOnTouchOutside(true);
        mDialogBuilder.setIcon(R.mipmap.ic_rate);
        mDialogBuilder.setNeutralText(R.string.rate_dialog_no);
        mDialogBuilder.setNegativeText(R.string.rate_dialog_cancel);
        mDialogBuilder.setPositiveText(R.string.rate_dialog_ok);
        mDialogBuilder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                BaseAppCompat.this.prefs.putBoolean("isShowRate", false);
                materialDialog.dismiss();
            }
        });
        mDialogBuilder.onNeutral(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        mDialogBuilder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                openStoreListing(getPackageName());
                BaseAppCompat.this.prefs.putBoolean("isShowRate", true);
                materialDialog.dismiss();
            }
        });
        mDialogBuilder.show();
    }

    public void showRateDialogIfNeeded() {
        // The preference defaults to false, so the prompt stays eligible until the user has chosen
        // the Rate button.
        if (!prefs.getBoolean("isShowRate", false)) {
            showRateDialog();
        }
    }
}
