/*
 * Binds banner slides to image views. Each EventBean's drawable resource is loaded with Glide,
 * stretched to fill the view and themed with the application context's theme. The request is
 * signed with AndroidResourceSignature so it is cached under that signature as well as the
 * resource id. The constructor passes only the list to BannerImageAdapter.
 */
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

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.AndroidResourceSignature;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.signature.ApplicationVersionSignature;
import com.bumptech.glide.request.BaseRequestOptions;
import app.strings.StringLookup;

public class BannerAdapter extends BannerImageAdapter<EventBean> {

    /**
     * homeFragment is not stored; only mDatas reaches the superclass.
     */
    public BannerAdapter(HomeFragment homeFragment, List<EventBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide is bound to the application context, so these requests follow the application's
        // lifecycle rather than a fragment's.
        RequestManager requestManager = Glide.with(SpkApplication.getAppContext());
        Integer imageRes = data.imageRes;
        RequestBuilder<Drawable> builder = requestManager.asDrawable();
        // load(Integer) treats imageRes as a resource id; the theme lets theme attributes in that
        // drawable resolve against the app theme.
        BaseRequestOptions options = builder.load(imageRes).theme(SpkApplication.getAppContext().getTheme());
        Context context = SpkApplication.getAppContext();
        String tag = ApplicationVersionSignature.class.getSimpleName();
        String packageName = context.getPackageName();
        Key versionKey = ApplicationVersionSignature.obtain(context);
        if (versionKey == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(tag, StringLookup.get("") + context.getPackageName(), e);
                packageInfo = null;
            }
            // Uses the package version code when the lookup succeeds, otherwise a random UUID,
            // which differs on every bind.
            String version = packageInfo != null ? String.valueOf(packageInfo.versionCode) : UUID.randomUUID().toString();
            ObjectKey newKey = new ObjectKey(version);
            versionKey = ApplicationVersionSignature.obtain(context);
            if (versionKey == null) {
                versionKey = newKey;
            }
        }
        // night-mode bits of the ui mode
        int nightMode = context.getResources().getConfiguration().uiMode & 0x30;
        ((RequestBuilder) options.signature(AndroidResourceSignature.obtain(context))).into(holder.imageView);
    }
}
