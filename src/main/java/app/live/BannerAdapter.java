package app.live;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.EventBean;

import app.imagecache.CacheKey;
import app.imagekey.ResourceSignature;
import app.imagekey.StringKey;
import app.imagekey.VersionSignature;
import app.imageoptions.RequestOptionsBase;
import app.strings.StringLookup;

public class BannerAdapter extends BannerImageAdapter<EventBean> {

    public BannerAdapter(HomeFragment homeFragment, List<EventBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RequestManager requestManager = Glide.with(SpkApplication.getAppContext());
        Integer imageRes = data.imageRes;
        RequestBuilder builder = new RequestBuilder<>(requestManager.c, requestManager, Drawable.class, requestManager.d);
        RequestOptionsBase options = (RequestBuilder) builder.F(imageRes).theme(builder.C.getTheme());
        Context context = builder.C;
        String tag = VersionSignature.TAG;
        String packageName = context.getPackageName();
        CacheKey versionKey = (CacheKey) ((ConcurrentHashMap) VersionSignature.keysByPackage).get(packageName);
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(VersionSignature.TAG, StringLookup.get("") + context.getPackageName(), e);
                packageInfo = null;
            }
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            StringKey newKey = new StringKey(version);
            versionKey = (CacheKey) ((ConcurrentHashMap) VersionSignature.keysByPackage).putIfAbsent(packageName, newKey);
            if (versionKey == null) {
                versionKey = newKey;
            }
        }
        // night-mode bits of the ui mode
        int nightMode = context.getResources().getConfiguration().uiMode & 0x30;
        ((RequestBuilder) options.signature(new ResourceSignature(nightMode, versionKey))).into(holder.imageView);
    }
}
