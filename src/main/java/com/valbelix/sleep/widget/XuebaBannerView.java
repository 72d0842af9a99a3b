/*
 * A full-width promotional banner image with an invisible tap area on its right. Tapping the image
 * starts a download of a fixed RecommendedApp through AppDownloader. Any click handled here then
 * records the xueba_close preference and hides the banner. The banner stays hidden when that
 * preference is set or when PackageChecker reports the promoted package as installed.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valbelix.lib.util.AppUtils;
import com.valbelix.lib.util.PrefsHelper;
import com.valbelix.sleep.R;
import com.valbelix.sleep.entity.RecommendedApp;
import com.valbelix.sleep.scheduler.AppDownloader;
import com.valbelix.sleep.scheduler.PackageChecker;

public class XuebaBannerView extends RelativeLayout implements View.OnClickListener {
    public View actionButton;
    public ImageView bannerImage;

    public XuebaBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public XuebaBannerView(Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // This only sets the visibility; construction continues either way.
        hideIfDismissed();

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner_xueba);
        // A missing resource leaves bannerImage and actionButton null and the view gone.
        if (bitmap == null) {
            setVisibility(GONE);
            return;
        }

        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int screenWidth = AppUtils.getScreenWidth(context);

        // Keeps the image's aspect ratio at screen width, e.g. a 720 by 200 image on a 1080-pixel
        // screen gives a height of 300.
        int bannerHeight = h * screenWidth / w;

        bannerImage = new ImageView(context);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(screenWidth, bannerHeight);
        bannerImage.setLayoutParams(params);
        bannerImage.setId(R.id.ad_wall_banner);
        bannerImage.setOnClickListener(this);
        addView(bannerImage);

        actionButton = new View(context);
        actionButton.setId(R.id.ad_wall_action_button);

        // Two thirds by one half of the banner height, i.e. 200 by 150 for a 300-pixel banner,
        // pinned right and centered vertically. It has no drawable, so it serves as an invisible
        // hit area.
        LayoutParams params2 = new LayoutParams(bannerHeight * 2 / 3, bannerHeight / 2);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionButton.setOnClickListener(this);
        addView(actionButton, params2);

        bannerImage.setImageBitmap(bitmap);
    }

    public final boolean hideIfDismissed() {
        boolean result = false;
        if (PackageChecker.isPackageInstalled(getContext(), "com.valbelix.xueba") || PrefsHelper.getPrefBoolean
                (getContext(), "xueba_close")) {
            setVisibility(GONE);
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only the banner image triggers a download; the action button falls through to the
        // dismissal below.
        switch (v.getId()) {
            case R.id.ad_wall_banner:
                RecommendedApp app = new RecommendedApp();
                app.name = "我要当学霸";
                app.briefIntro = "我要当学霸";
                app.identifier = "com.valbelix.xueba";
                app.downloadUrl = "https://download.example/public/download?src=partner&type=android";
                AppDownloader.download(getContext(), app);
                break;
        }

        PrefsHelper.setPrefTrue(getContext(), "xueba_close");
        setVisibility(GONE);
    }
}
