/*
 * Shows a full-screen splash and then closes itself: a video clip, a still image that fades in, or
 * a video followed by the image. onCreate picks the mode from saved preferences and the SDK
 * config. A saved video-type switch with a non-empty URL wins; otherwise SDK_SPLASH selects video,
 * image or both. The video path plays through a MediaPlayer drawn on a SurfaceView and, when the
 * clip completes, either hands over to showImage or finishes. The image path ends when its
 * three-second fade ends, and a quick double tap closes either screen early.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.io.FileInputStream;
import java.io.IOException;

public class SplashActivity extends Activity {
  public static final String IMG_NAME_TAG = "splashImgName";
  public static final String ORIENTATION_TAG = "orientation";

  private boolean inAnimation = false;
  /**
   * Set only when the saved switch chose a video file, so appendAnimation then skips the
   * cached-image branch and loads the bundled image resource.
   */
  private boolean isVideo = false;
  private RelativeLayout layout;
  private String splashImgName;
  private ImageView imageView;
  /**
   * Saved remote address of the splash media; the text after its last slash is the file name
   * looked up in the disk cache directory.
   */
  private String animation_url;
  /**
   * Saved preference that is -1 when absent; only a value equal to SPLASH_VIDEO (1) makes onCreate
   * prefer animation_url over SDK_SPLASH.
   */
  private int animation_switch;
  private int deviceWidth;
  /**
   * Mode from SDK_SPLASH: 1 plays the video and finishes, 2 shows only the image, 3 plays the
   * video and then shows the image.
   */
  int sdk_splash;
  private int SPLASH_VIDEO = 1;
  int SPLASH_IMG = 2;
  int SPLASH_IMG_VIDEO = 3;
  SurfaceHolder surfaceHolder;
  SurfaceView surfaceView;
  MediaPlayer mediaPlayer;
  private int deviceHeight;
  /**
   * True when the saved media is expected in the disk cache; even then, a cached copy is used only
   * if the file exists.
   */
  private boolean isSplashDown = false;
  private boolean isLandscape;

  /**
   * Time of the last tap, shared by the image and video click listeners; it starts at 0, so a
   * first tap never closes the screen.
   */
  long mLastTime = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = this.getWindow();
    // 全屏显示
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    window.setBackgroundDrawableResource(
        XResourceUtil.getDrawableId(this, "shape_solid_10_white"));

    animation_url = XPreferenceUtil.getPreference(this, "sp_splash_logo", "");
    isSplashDown = XPreferenceUtil.getPreference(this, "isSplashDown", false);

    // SDK_SPLASH must be present and numeric in plugin_config.properties, or parsing throws before
    // any view is set. Values other than 1, 2 and 3 close the activity at once. It is read from the
    // settings the SDK loaded (MainSDK), the same ones MainController started the splash by.
    sdk_splash = Integer.parseInt((String) MainSDK.getSdkBaseConfig().get("SDK_SPLASH"));
    animation_switch =
        XPreferenceUtil.getPreference(this, "animation_switch", -1);

    int orientation = this.getResources().getConfiguration().orientation;
    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isLandscape = true;
    }
    // The extension check is case-sensitive: "intro.mp4" plays as video, but "intro.MP4" or a
    // picture URL goes to showImage, which looks for a cached still instead.
    if (animation_switch == SPLASH_VIDEO && !TextUtils.isEmpty(animation_url)) {
      String format = animation_url.substring(animation_url.lastIndexOf(".") + 1);
      if (format.equals("mp4")
          || format.equals("mpeg4")
          || format.equals("avi")
          || format.equals("mov")) {
        isVideo = true;
        splashAnimation();
      } else {
        showImage();
      }
    } else {
      // Reached when no usable saved switch exists; any SDK_SPLASH value other than 1, 2 or 3
      // closes at once without setting any content view.
      if (sdk_splash == SPLASH_IMG_VIDEO || sdk_splash == SPLASH_VIDEO) {
        splashAnimation();
      } else if (sdk_splash == SPLASH_IMG) {
        showImage();
      } else {
        finish();
      }
    }
  }

  final void showImage() {
    layout = new RelativeLayout(this);
    // Kept invisible until appendAnimation starts the fade, so the image does not flash at full
    // opacity first.
    layout.setVisibility(View.INVISIBLE);
    FrameLayout frameLayout = new FrameLayout(this);
    RelativeLayout.LayoutParams contentParams =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    imageView = new ImageView(this);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layout.addView(imageView, layoutParams);
    FrameLayout.LayoutParams layoutInFrameParams =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    frameLayout.addView(layout, layoutInFrameParams);
    setContentView(frameLayout, contentParams);

    frameLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Two taps less than 300 ms apart close the splash; for example, taps at t=1000 and
            // t=1250 finish, but taps at 1000 and 1400 do not.
            if (System.currentTimeMillis() - mLastTime < 300) {
              finish();
            }
            mLastTime = System.currentTimeMillis();
          }
        });
    Intent intent = getIntent();
    // The image resource name comes from the launching Intent; in landscape, "_landscape" is
    // appended, so "splash" becomes "splash_landscape".
    splashImgName = intent.getStringExtra(IMG_NAME_TAG);
    if (isLandscape) {
      splashImgName = splashImgName + "_landscape";
    }

    appendAnimation();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void splashAnimation() {
    LinearLayout ll = new LinearLayout(this);
    ll.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ll.setGravity(Gravity.CENTER);
    surfaceView = new SurfaceView(this);
    surfaceView.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    ll.addView(surfaceView);
    setContentView(ll);

    ll.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (System.currentTimeMillis() - mLastTime < 300) {
              finish();
            }
            mLastTime = System.currentTimeMillis();
          }
        });
    surfaceHolder = surfaceView.getHolder();
    // surfaceCreated uses mediaPlayer, which is created and given a data source further down this
    // method. prepareAsync then leads to onPrepared, which sizes the view and starts playback; an
    // IllegalStateException there closes the splash.
    surfaceHolder.addCallback(
        new SurfaceHolder.Callback() {
          @Override
          public void surfaceCreated(SurfaceHolder holder) {
            try {
              Surface surface = holder.getSurface();
              mediaPlayer.setSurface(surface);
              mediaPlayer.prepareAsync();
            } catch (IllegalStateException e) {
              e.printStackTrace();
              finish();
            }
          }

          @Override
          public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

          @Override
          public void surfaceDestroyed(SurfaceHolder holder) {}
        });

    if (mediaPlayer == null) {
      mediaPlayer = new MediaPlayer();
    }
    try {
      // The cached file name is the part of animation_url after its last slash; for example,
      // ".../a/intro.mp4" maps to the cache directory plus "/intro.mp4". Without a cached copy, a
      // fixed remote clip is chosen by orientation.
      if (!TextUtils.isEmpty(animation_url) && isSplashDown) {
        if (XDevicesUtil.fileIsExists(
            XDevicesUtil.getDiskCacheDir(this)
                + "/"
                + animation_url.substring(animation_url.lastIndexOf("/") + 1))) {
          mediaPlayer.setDataSource(
              XDevicesUtil.getDiskCacheDir(this)
                  + "/"
                  + animation_url.substring(animation_url.lastIndexOf("/") + 1));
        } else {
          if (isLandscape) {
            mediaPlayer.setDataSource(
                this,
                Uri.parse(
                    "https://media.example/material/logo-1.mp4"));
          } else {
            mediaPlayer.setDataSource(
                this,
                Uri.parse(
                    "https://media.example/material/logo-2.mp4"));
          }
        }
      } else {
        if (isLandscape) {
          mediaPlayer.setDataSource(
              this,
              Uri.parse(
                  "https://media.example/material/logo-1.mp4"));
        } else {
          mediaPlayer.setDataSource(
              this,
              Uri.parse(
                  "https://media.example/material/logo-2.mp4"));
        }
      }

    } catch (Exception e) {
      // Any failure while setting the data source replaces this surface layout with the image
      // splash.
      e.printStackTrace();
      showImage();
    }
    mediaPlayer.setOnPreparedListener(
        new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            changeVdSize();
          }
        });

    mediaPlayer.setOnCompletionListener(
        new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
              }
            }

            // After the video ends, modes 2 and 3 continue with the image screen in place of the
            // video layout; mode 1 closes.
            if (sdk_splash == SPLASH_IMG_VIDEO || sdk_splash == SPLASH_IMG) {
              ll.setVisibility(View.GONE);
              showImage();
            } else {
              finish();
            }
          }
        });
    mediaPlayer.setOnVideoSizeChangedListener(
        new MediaPlayer.OnVideoSizeChangedListener() {
          @Override
          public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {}
        });
  }

  private void appendAnimation() {
    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
    // With a repeat count of 0, the fade plays once, so the reverse mode never comes into effect.
    animation.setRepeatMode(Animation.REVERSE);
    animation.setRepeatCount(0);
    animation.setDuration(3000);
    if (imageView != null) {
      // A cached still image is used only when the saved switch chose the saved URL but its
      // extension was not a video one; otherwise the bundled resource named splashImgName is
      // shown.
      if (!isVideo && !TextUtils.isEmpty(animation_url) && animation_switch == SPLASH_VIDEO) {
        String local_url =
            XDevicesUtil.getDiskCacheDir(this)
                + "/"
                + animation_url.substring(animation_url.lastIndexOf("/") + 1);
        if (XDevicesUtil.fileIsExists(local_url)) {
          // getLocalBitmap returns null on a read error, which leaves the ImageView empty.
          Bitmap localBitmap = getLocalBitmap(local_url);
          imageView.setImageBitmap(localBitmap);
        } else {
          imageView.setImageResource(XResourceUtil.getMipmapId(this, splashImgName));
        }
      } else {
        imageView.setImageResource(XResourceUtil.getMipmapId(this, splashImgName));
      }

      animation.setAnimationListener(
          new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
              // Closing is tied to the end of the 3000 ms fade, so the image path needs no
              // separate timer.
              finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
          });
      layout.startAnimation(animation);
      layout.setVisibility(View.VISIBLE);
    }
  }

  public void changeVdSize() {
    int videoWidth = mediaPlayer.getVideoWidth();
    int videoHeight = mediaPlayer.getVideoHeight();
    deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
    deviceHeight = this.getResources().getDisplayMetrics().heightPixels;
    // Scales the video to the screen width while keeping its aspect ratio; for example, 1280x720
    // video on a 1080-pixel-wide screen gives ratio 1.777… and height 1080 / 1.777… = 607.
    float deviceRatio = (float) videoWidth / videoHeight;
    // 根据屏幕宽度按照视频比例计算高度
    float videoHeightnew = deviceWidth / deviceRatio;
    // The cast holds because adding surfaceView to the LinearLayout converted its plain ViewGroup
    // params into LinearLayout params.
    LinearLayout.LayoutParams pl = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
    pl.height = (int) videoHeightnew;
    surfaceView.setLayoutParams(pl);
    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
  }

  public void changeVideoSize() {
    // 获取视频资源的宽度
    int videoWidth = mediaPlayer.getVideoWidth();
    int videoHeight = mediaPlayer.getVideoHeight();
    // 获取屏幕的宽度和高度
    deviceWidth = this.getResources().getDisplayMetrics().widthPixels;
    deviceHeight = this.getResources().getDisplayMetrics().heightPixels;
    float ratio;

    // 如果是竖屏
    if (!isLandscape) {
      ratio = (float) deviceWidth / (float) deviceHeight;
    } else {
      ratio = (float) deviceHeight / (float) deviceWidth;
    }

    int w, h;

    // For wide video on a 1080x1920 portrait screen, ratio is 0.5625, so w = 1080 and h = 607.
    if (videoWidth > videoHeight) {
      w = deviceWidth;
      h = (int) (w * ratio);
    } else if (this.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_PORTRAIT) {
      // Portrait video on a 1080x1920 screen: for 720x1280 video, 720/1920 = 0.375, which is
      // 0.1875 from 0.5625, under 0.3, so the view fills the whole screen.
      if (Math.abs(((float) videoWidth / (float) deviceHeight) - ratio) < 0.3) {
        w = deviceWidth;
        h = deviceHeight;
      } else {
        h = deviceHeight;
        w = (int) ((float) videoWidth / ratio);
      }
    } else {
      // Landscape with non-wide video: on a 1920x1080 screen, ratio = 0.5625, so h = 1080 and w =
      // 607.
      h = deviceHeight;
      w = (int) (h * ratio);
    }
    surfaceView.setLayoutParams(new LinearLayout.LayoutParams(w, h));

    if (!mediaPlayer.isPlaying()) {
      mediaPlayer.start();
    }
  }

  public static Bitmap getLocalBitmap(String url) {
    // The try-with-resources block closes the stream on both paths. decodeStream also returns null
    // when the file is not a decodable image.
    try (FileInputStream fis = new FileInputStream(url)) {
      return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Every close path, including double tap, fade end, video end and errors, goes through here
    // and gets the enter and exit transition animations.
    overridePendingTransition(
        XResourceUtil.getAnimId(this, "sp_activity_anim_enter"),
        XResourceUtil.getAnimId(this, "sp_activity_anim_exit"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // onCompletion releases the player only when it reports that it is still playing, so this is
    // where a finished player is released.
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
    }
  }
}
