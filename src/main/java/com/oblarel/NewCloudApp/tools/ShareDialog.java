/*
 * Shows a bottom-anchored share sheet and sends web links or images through the Umeng ShareAction
 * API to SHARE_MEDIA.WEIXIN, WEIXIN_CIRCLE or QQ. Each static entry point (share, sharUrl,
 * shareBitmapByUrl, shareBitmapByBitmap and the two screenshot variants) inflates a layout into
 * the static view, builds the single static msgDialog only when none exists, shows it and then
 * wires the button clicks. Link clicks go to shareFriends and image clicks go to one of the two
 * shareBitmap overloads; every Umeng callback reports SUCCESSED, ERROR or CANCEL to the caller's
 * ShareState. The screenshot variants hand a screen capture to showDialog, which shows a preview
 * that a Timer closes after five seconds.
 */
package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.myInterface.ShareState;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description:分享的 dialog
 */

public class ShareDialog extends Dialog {

    public static String shareTest = "http://baike.sogou.com/v64058.htm?fromTitle=最终幻想";

    /**
     * Per-instance share data set by the parameterised constructors; the static entry points take
     * their data as method arguments instead.
     */
    private String url;
    private String img;
    private String text;
    private Context context;
    private String title;
    /**
     * Static, so it is shared by every instance: each entry point overwrites it with a freshly
     * inflated layout, setMsgDialog installs it as the window content, and all the click listeners
     * are looked up on it.
     */
    private static View view;
    /**
     * The one share sheet currently alive. It is non-null from creation until the cancel or
     * dismiss listener, or the "no" button, sets it back to null, and each entry point builds a
     * new sheet only while it is null.
     */
    private static ShareDialog msgDialog;
    /**
     * Most recent screenshot preview built by showDialog; the preview's click handlers and the
     * timer task close it through this field rather than through a local.
     */
    public static AlertDialog dialog;
    /**
     * Created anew on each showDialog call together with task, so these fields refer only to the
     * latest scheduled auto-close.
     */
    public static Timer timer;
    public static TimerTask task;

    /**
     * Builds the dialog with style PopupDialog but sets no content; content has to be supplied
     * later through setView before the dialog is shown.
     */
    public ShareDialog(Context context, String url, String title, String img) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.url = url;
        this.title = title;
        this.img = img;

    }

    public ShareDialog(Context context, String url, String title, String img, String text) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.url = url;
        this.title = title;
        this.img = img;
    }

    /**
     * Content-less form; call setView afterwards to install a layout and the bottom-sheet window
     * settings.
     */
    public ShareDialog(Context context) {
        super(context, R.style.PopupDialog);
        this.context = context;
    }

    /**
     * Stores the view in the shared static field and applies setMsgDialog at once, so the returned
     * dialog is ready to show; the static entry points use this form or the next one.
     */
    public ShareDialog(Context context, View view) {
        super(context, R.style.PopupDialog);
        this.context = context;
        this.view = view;
        setMsgDialog();
    }

    /**
     * Same as the two-argument form except that it uses the PopupDialogChange style; the boolean
     * is not read, so passing true or false gives the same dialog.
     */
    public ShareDialog(Context context, View view, boolean flag) {
        super(context, R.style.PopupDialogChange);
        this.context = context;
        this.view = view;
        setMsgDialog();

    }

    /**
     * Replaces the shared static view and reapplies the window settings, so the new layout becomes
     * the content of this dialog.
     */
    public void setView(View view) {
        this.view = view;
        setMsgDialog();
    }

    /**
     * Turns the dialog into a full-width bottom sheet; it requires the static view to be set
     * already, because it ends by installing that view as the content.
     */
    private void setMsgDialog() {
        setCanceledOnTouchOutside(true);
        // getWindow() works here even before show(), because a Dialog creates its window in its
        // constructor.
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Removing the decor padding lets the content reach the screen edges; without it the
        // MATCH_PARENT width below would still leave the theme's inset margins.
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // The call goes to super, so any setContentView override in this class is bypassed and the
        // view is installed exactly as given.
        super.setContentView(view);
    }





    /**
     * Style codes for shareFriends. They have to be final compile-time constants because its
     * switch uses them as case labels; an unknown value such as 4 falls through to the default
     * branch and shares nothing.
     */
    public static final int WX = 1;
    public static final int WX_CRICLE = 2;
    public static final int QQ = 3;


    /**
     * Status codes passed as the first argument of ShareState.getShareState by every Umeng
     * callback in this class.
     */
    public static int SUCCESSED = 1;
    public static int ERROR = 2;
    public static int CANCEL = 3;

    public static int URL = 1;
    public static int Bitmap = 2;

    public static int WXCIRCLE_WX_QQ = 1;
    public static int WXCIRCLE_WX_QQ_SCREEN = 2;

    /**
     * description: 分享
     **/

    public static void share(final Activity context, final String bitmapUrl, final String shareUrl, final String description, final String title, final ShareState shareState) {
        // Link-sharing sheet with no null checks on the URL; each of the three platform buttons
        // forwards the same title, description, thumbnail and link to shareFriends with its own
        // style code.
        view = LayoutInflater.from(context).inflate(R.layout.share, null, false);
        // If a sheet already exists, the call returns without showing anything or telling the
        // user, unlike the other entry points, which show a toast.
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view);
            msgDialog.getWindow().setDimAmount(0.3F);
            // Both cancel and dismiss clear the static field, so the next entry-point call can
            // build a fresh sheet whichever way this one closed.
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            // A dialog built one line earlier has not been shown yet, so this branch runs on every
            // path that reaches it.
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                // Listeners are attached after show(), which still works because the constructor
                // already made this inflated view the dialog's content.
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss() already fires the onDismiss listener that nulls the field; the
                        // explicit assignment below clears it as well, so the field is null either
                        // way.
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFriends(context, bitmapUrl, shareUrl, description, title, WX,  shareState);
                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFriends(context, bitmapUrl, shareUrl, description, title, WX_CRICLE,  shareState);
                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareFriends(context, bitmapUrl, shareUrl, description, title, QQ,   shareState);
                    }
                });

            }
        }

    }

    /**
     * descriptio: 分享到朋友 朋友圈  QQ
     **/
    public static void shareFriends(Activity activity, String thumb_img, String url, String description, String title, int style, final ShareState shareState) {
        // Builds one UMWeb from the link, thumbnail, description and title, then routes it by
        // style; for WX and WX_CRICLE the client is checked first, and for QQ the QQ client is
        // checked first.
        UMImage thumb = new UMImage(activity, thumb_img);
        UMWeb web = new UMWeb(url);
        web.setThumb(thumb);  //缩略图
        web.setDescription(description);//描述
        web.setTitle(title);//标题
        // Each case creates its own ShareAction and listener, so the three branches differ only in
        // the installed-client check, the SHARE_MEDIA target and the toast text.
        switch (style) {
            case WX:
                // The share is started only when the installed-package scan finds the client;
                // otherwise the user gets a toast and shareState gets no callback at all.
                if (isWeixinAvilible(activity)){
                new ShareAction(activity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                // The result is reported first and the sheet is closed afterwards;
                                // the null check covers the case where the sheet was already
                                // closed through its own button or a screenshot action.
                                shareState.getShareState(SUCCESSED,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                shareState.getShareState(ERROR,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                shareState.getShareState(CANCEL,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }
                        }).share();
                }else {
                    // Missing-client path: nothing is sent to shareState, so callers waiting on a
                    // result get none here.
                    Toast.makeText(activity,"您尚未安装微信",Toast.LENGTH_SHORT).show();
                }
                break;
            case WX_CRICLE:
                if (isWeixinAvilible(activity)){
                new ShareAction(activity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                shareState.getShareState(SUCCESSED,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                shareState.getShareState(ERROR,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                shareState.getShareState(CANCEL,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }
                        }).share();
                }else {
                    Toast.makeText(activity,"您尚未安装微信",Toast.LENGTH_SHORT).show();
                }
                break;
            case QQ:
                if (isQQClientAvailable(activity)){
                new ShareAction(activity).withMedia(web)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                shareState.getShareState(SUCCESSED,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                shareState.getShareState(ERROR,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                shareState.getShareState(CANCEL,share_media);
                                if(msgDialog!=null) {
                                    msgDialog.dismiss();
                                }
                            }
                        }).share();
                }else {
                    Toast.makeText(activity,"您尚未安装手机QQ！",Toast.LENGTH_SHORT).show();
                }
                break;
            // Unknown style codes are ignored without a message.
            default:
                break;
        }
    }


    /**
     * description: 分享链接
     **/

    public static void sharUrl(final Activity context, final String bitmapUrl, final String shareUrl, final String description, final String title, final ShareState shareState) {
        // Like share, except that each platform button refuses a null shareUrl with a toast, and a
        // call made while a sheet exists shows a toast instead of returning quietly.
        view = LayoutInflater.from(context).inflate(R.layout.share, null, false);
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view);
            msgDialog.getWindow().setDimAmount(0.3F);
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only null is rejected; an empty string passes this check and is handed
                        // to shareFriends as the link.
                        if (shareUrl == null) {
                            Toast.makeText(context, "请输入非空的分享链接", Toast.LENGTH_SHORT).show();
                        } else {
                            shareFriends(context, bitmapUrl, shareUrl, description, title, WX,  shareState);
                        }

                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareUrl != null) {
                            shareFriends(context, bitmapUrl, shareUrl, description, title, WX_CRICLE,   shareState);
                        } else {
                            Toast.makeText(context, "请输入非空的分享链接", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareUrl != null) {
                            shareFriends(context, bitmapUrl, shareUrl, description, title, QQ,  shareState);
                        } else {
                            Toast.makeText(context, "请输入非空的分享链接", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        } else {
            // Reached when a sheet is already open; that sheet stays unchanged and the toast tells
            // the user the call was refused.
            Toast.makeText(context, "初始化异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * @description: share bitmap
     **/


    public static void shareBitmapByUrl(final Activity context, final String url,
                                        final String thumb, final ShareState shareState) {

        // Image-sharing sheet for an image given as a path or URL string; each platform button
        // goes to the String overload of shareBitmap with its own SHARE_MEDIA target.
        view = LayoutInflater.from(context).inflate(R.layout.share, null, false);
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view);
            msgDialog.getWindow().setDimAmount(0.3F);
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A null image path stops the share with a toast before any Umeng object
                        // is built.
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // The thumbnail falls back to the image itself: with url "a.png" and a
                            // null thumb, shareBitmap gets "a.png" for both arguments.
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.WEIXIN,  shareState);

                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN,   shareState);


                            }
                        }
                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb,SHARE_MEDIA.WEIXIN_CIRCLE, shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN_CIRCLE, shareState);

                            }
                        }

                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.QQ,  shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.QQ,  shareState);
                            }
                        }

                    }
                });

            }
        } else {
            Toast.makeText(context, "初始化异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * @description: share bitmap
     **/


    public static void shareBitmapByBitmap(
            final Activity context, final Bitmap url, final Bitmap thumb,
            final ShareState shareState) {

        // Same button logic as shareBitmapByUrl but for in-memory Bitmaps. It uses the
        // PopupDialogChange style through the three-argument constructor, and it closes the sheet
        // itself right after starting each share.
        view = LayoutInflater.from(context).inflate(R.layout.share, null, false);
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view, true);
            msgDialog.getWindow().setDimAmount(0.3F);
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });

            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb,SHARE_MEDIA.WEIXIN, shareState);

                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN, shareState);

                            }
                            // The Bitmap overload of shareBitmap never dismisses msgDialog, so the
                            // sheet is closed here right after the share is started, without
                            // waiting for the callback.
                            msgDialog.dismiss();
                        }
                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.WEIXIN_CIRCLE, shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN_CIRCLE, shareState);

                            }
                            msgDialog.dismiss();

                        }
                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.QQ,shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.QQ, shareState);
                            }
                            msgDialog.dismiss();

                        }
                    }
                });
            }
        } else {
            Toast.makeText(context, "初始化异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * description: shareBitmapByUrl with screenshot
     **/
    public static void shareBitmapWithScreenByUrl(
            final Activity context, final String url, final String thumb, final ShareState shareState ) {

        // Uses the dialog_share layout, which adds a screen button to the three platform buttons;
        // the platform buttons behave as in shareBitmapByUrl.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null, false);
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view);
            msgDialog.getWindow().setDimAmount(0.3F);
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.WEIXIN,  shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN,  shareState);

                            }
                        }
                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb,SHARE_MEDIA.WEIXIN_CIRCLE,  shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.WEIXIN_CIRCLE, shareState);
                            }
                        }

                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (url == null) {
                            Toast.makeText(context, "图片路径不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (thumb != null) {
                                shareBitmap(context, url, thumb, SHARE_MEDIA.QQ, shareState);
                            } else {
                                shareBitmap(context, url, url, SHARE_MEDIA.QQ, shareState);
                            }
                        }

                    }
                });
                // Screenshot flow: the sheet is closed and its field cleared first, then the
                // activity is captured without the status bar, and the capture goes to showDialog
                // as a preview.
                view.findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                        Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(context);
                        showDialog(bitmap, context, shareState);

                    }
                });

            }
        } else {
            Toast.makeText(context, "初始化异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * description: 分享链接, 带截图
     **/

    public static void shareUrlWithScreenByUrl(final Activity context, final String url,final String thumb,
                                               final String title, final String description, final ShareState shareState ) {

        // Link sharing with the screenshot button. Unlike sharUrl, each platform button checks
        // that the client is installed before it checks the link, so with both faults present the
        // user sees only the missing-client toast.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null, false);
        if (msgDialog == null) {
            msgDialog = new ShareDialog(context, view,true);
            msgDialog.getWindow().setDimAmount(0.3F);
            msgDialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            msgDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    msgDialog = null;
                }
            });
            if (!msgDialog.isShowing()) {
                msgDialog.show();
                view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                    }
                });
                view.findViewById(R.id.wx_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!isWeixinAvilible(context)) {
                            Toast.makeText(context, "您尚未安装微信！", Toast.LENGTH_SHORT).show();
                        } else if (url == null) {
                            Toast.makeText(context, "请输入非空的分享链接！", Toast.LENGTH_SHORT).show();
                        } else {
                            // shareFriends checks the installed client again; that second scan
                            // finds it, because this branch is reached only after the check above
                            // passed.
                            shareFriends(context, thumb, url, description, title, WX, shareState);
                        }
                    }
                });
                view.findViewById(R.id.wx_friends).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(!isWeixinAvilible(context)) {
                            Toast.makeText(context, "您尚未安装微信！", Toast.LENGTH_SHORT).show();
                        } else if (url == null) {
                            Toast.makeText(context, "请输入非空的分享链接！", Toast.LENGTH_SHORT).show();
                        } else {
                            shareFriends(context, thumb, url, description, title, WX_CRICLE, shareState );
                        }

                    }
                });
                view.findViewById(R.id.QQ).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isQQClientAvailable(context)){
                            Toast.makeText(context,"您尚未安装手机QQ！",Toast.LENGTH_SHORT).show();
                        }else if (url == null) {
                            Toast.makeText(context, "请输入非空的分享链接", Toast.LENGTH_SHORT).show();
                        } else {
                            shareFriends(context, thumb, url, description, title, QQ,  shareState );

                        }
                    }
                });
                view.findViewById(R.id.screen).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        msgDialog = null;
                        Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(context);
                        showDialog(bitmap, context, shareState);

                    }
                });

            }
        } else {
            Toast.makeText(context, "初始化异常", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * description: 分享图片 (图片地址)
     **/
    public static void shareBitmap(final Activity activity, final String image, String thumb,  SHARE_MEDIA shareMedia , final ShareState shareState) {
        // Shares an image given by path or URL with a separate thumbnail to the chosen platform;
        // the callbacks only report status and leave msgDialog open, so callers that want the
        // sheet closed have to dismiss it themselves.
        UMImage pic = new UMImage(activity, image);
        pic.setThumb(new UMImage(activity, thumb));//缩略图
        // No installed-client check is done on this path; what happens for a missing client is
        // left to the Umeng library and its callbacks.
        new ShareAction(activity).withMedia(pic)
                .setPlatform(shareMedia)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareState.getShareState(SUCCESSED,share_media);
                    }
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        shareState.getShareState(ERROR,share_media);
                    }
                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareState.getShareState(CANCEL,share_media);
                    }
                }).share();
    }

    /**
     * description: 分享图片 (Bitmap)
     **/

    public static void shareBitmap(final Activity activity, final Bitmap image, final Bitmap thumb,  SHARE_MEDIA shareMedia, final ShareState shareState) {
        // Bitmap counterpart of the method above: it wraps both Bitmaps in UMImage objects and
        // reports SUCCESSED, ERROR or CANCEL through shareState without touching msgDialog.
        UMImage pic = new UMImage(activity, image);
        pic.setThumb(new UMImage(activity, thumb));//缩略图
        new ShareAction(activity).withMedia(pic)
                .setPlatform(shareMedia)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareState.getShareState(SUCCESSED,share_media);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        shareState.getShareState(ERROR,share_media);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareState.getShareState(CANCEL,share_media);

                    }
                }).share();
    }

    /**
     * description: 截图预览 dialog, 5 秒后自动关闭
     **/
    public static void showDialog(final Bitmap path, final Activity context, final ShareState shareState) {
        //自定义布局
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ScreenDialogStyle);
        // Builds a preview of a screenshot with two actions, share and open QQ, positions it from
        // the screen width, shows it and schedules it to close after 5000 ms.
        View view = LayoutInflater.from(context).inflate(R.layout.popuplayout_screen, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_screen);
        iv.setImageBitmap(path);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_screen_feekback);
        //分享
        TextView tv_shared = (TextView) view.findViewById(R.id.tv_screen_shared);
        // The share action takes a fresh capture after closing the preview instead of reusing the
        // preview bitmap, and passes that capture as both image and thumbnail to
        // shareBitmapByBitmap, which opens a new sheet.
        tv_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bitmap bitmap = ScreenUtils.snapShotWithoutStatusBar(context);
                shareBitmapByBitmap(context, bitmap, bitmap,  shareState);
            }
        });
        //去 qq
        TextView tv_qq = (TextView) view.findViewById(R.id.tv_screen_qq);
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The QQ package must be installed for the fixed ACTION_VIEW URI below to be
                // started; otherwise only a toast appears.
                if (checkApkExist(context, "com.tencent.mobileqq")) {
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001&version=1")));
                } else {
                    Toast.makeText(context, "本机未安装QQ应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setView(view);
        // Assigning to the static field before show() matters because the click handlers and the
        // timer task read dialog when they run, not when they are created.
        dialog = builder.create();
        //获取窗口管理器
        WindowManager manager =  context.getWindowManager();
        //获取屏幕宽度
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Only widthPixels is used; it feeds the x offset below.
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        //获取窗口对象
        Window win = dialog.getWindow();
        //获取参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Worked example: on a screen 1080 pixels wide, x = 1080 / 2 - 120 = 420, and y is 0.
        params.x = width / 2 - 120;//设置X坐标
        params.y = 0;//设置Y坐标
        // A newly constructed LayoutParams replaces the window's existing attributes as a whole,
        // so only the values set here and the LayoutParams defaults apply.
        win.setAttributes(params);//重新设置属性
        dialog.show();
        //5 秒后自动关闭
        timer = new Timer();
        // TimerTask.run executes on the Timer's own thread, not on the UI thread; it closes
        // whichever preview the static dialog field holds 5000 ms after scheduling.
        task = new TimerTask() {
            public void run() {
                dialog.dismiss();
            }
        };
        timer.schedule(task, 5 * 1000);
    }

    /**
     * 检测该包名所对应的应用是否存在
     * description 手机应用是否安装
     **/
    private static boolean checkApkExist(Context context, String packageName) {
        // A null or empty package name counts as not installed, without querying the
        // PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // Presence is tested by lookup: getApplicationInfo throws NameNotFoundException for an
            // unknown package, and the catch below turns that into false.
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @description: bitmap转 Byte
     **/
    private static byte[] Bitmap2Bytes(Bitmap bm) {
        // Encodes the bitmap as PNG into memory and returns the bytes; PNG is lossless, so the
        // quality argument 100 has no effect on the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // fully qualified: the int field "Bitmap" hides the class name in expressions
        bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * description: 判断是否安装微信
     **/
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package and compares names exactly, returning true on the first
        // match; a null list is treated as no match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @description: 判断是否安装qq
     **/

    public static boolean isQQClientAvailable(Context context) {
        // Same linear scan as isWeixinAvilible but for the QQ package name; shareFriends and
        // shareUrlWithScreenByUrl call it before every QQ share.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

}
