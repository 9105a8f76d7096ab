/*
 * Builds the home screen: a banner carousel, a title line that follows the current banner page,
 * and the user's name and expiry date. The banner starts with one local image and is replaced by
 * events fetched from the session's banner URL. Remote keys on the banner change pages, return
 * focus to the navigation view, or on enter open the group or tag that the current event points
 * at, through delayed messages to the Spark handler. currentEvent links the page listener with the
 * key handler. refreshUserInfo and hideLoading do nothing until onCreateView has set rootView.
 */
package app.live;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.util.BannerUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bitspark.android.AccountConfig;
import org.bitspark.android.AppConfig;
import org.bitspark.android.AppConstants;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EventBean;
import org.bitspark.android.beans.Group;

import app.data.ChannelLevels;
import app.data.ChannelRegistry;
import app.data.Session;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.strings.StringLookup;
import app.ui.ColorUtils;
import app.util.AppUtils;

public class HomeFragment extends BaseKeyFragment implements View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {

    public static final String TAG = StringLookup.get("");

    public View rootView;
    public Banner banner;
    /**
     * The banner event now shown, set by updateCurrentEvent and read on enter; a tag of 0 means
     * enter opens nothing.
     */
    public EventBean currentEvent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        banner = rootView.findViewById(R.id.banner);
        List<EventBean> events = new ArrayList<>();
        // A single placeholder event built from a local image fills the banner until loadBanners
        // succeeds and replaces the adapter.
        events.add(new EventBean(R.mipmap.home_banner, "", 1));

        banner.setAdapter(new BannerAdapter(this, events));
        // rootView is already set here, so the username and expiry fields are filled as soon as
        // the view is created.
        refreshUserInfo();
        banner.setOnClickListener(this);
        banner.setOnKeyListener(this);
        banner.setOnFocusChangeListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == banner.getId()) {
            Spark.handler.sendEmptyMessage(Spark.MSG_OPEN_LIVE);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.getId();
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        // Only the first key-down counts; key releases and auto-repeats return false so other
        // handlers still receive them.
        boolean down = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (!down) {
            return false;
        }
        int id = v.getId();
        if (id == banner.getId()) {
            int count = banner.getItemCount();
            switch (code) {
                case KeyEvent.KEYCODE_BACK:
                    // Back returns focus to the activity's navigation view and restarts the
                    // banner's auto-loop.
                    if (getActivity() != null)
                        ((Spark) getActivity()).navigationView.requestFocus();
                    if (banner != null) {
                        banner.isAutoLoop(true);
                        banner.start();
                    }
                    return true;
                // Up is consumed so focus cannot leave the banner upward.
                case KeyEvent.KEYCODE_DPAD_UP:
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT: //遥控向左键
                    if(banner.getRealCount() == 0 )
                        break;

                    // With count 5, current item 2 gives preIndex 1 and the banner scrolls there.
                    // Current item 1 gives 0, so focus goes to the navigation view and auto-loop
                    // restarts instead. A result of count - 1 is redirected to item 1.
                    int preIndex = (banner.getCurrentItem() - 1) % count;
                    if (preIndex == 0) {
                        if (getActivity() != null)
                            ((Spark) getActivity()).navigationView.requestFocus();
                        if (banner != null) {
                            banner.isAutoLoop(true);
                            banner.start();
                        }
                        return true;
                    } else if(preIndex == count -1){
                        preIndex = 1;
                    }
                    banner.setCurrentItem(preIndex, true);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if(banner.getRealCount() == 0 )
                        break;

                    // With count 5, current item 2 moves to 3, but current item 3 gives 4, which
                    // equals count - 1, so the banner stays put.
                    int nextIndex = (banner.getCurrentItem() + 1) % count;
                    if (nextIndex != count -1) {
                        banner.setCurrentItem(nextIndex, true);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // The event tag is tried first as a group id, then as a tag id. The matching
                    // view takes focus, and the open message carrying the id follows 100 or 200 ms
                    // later. A tag of 0 or no match does nothing, and enter is consumed either
                    // way.
                    if (currentEvent != null && currentEvent.tag != 0) {
                        Spark spark = (Spark) getActivity();
                        if (spark != null) {
                            if (null != getChannelName(currentEvent.tag, AppConstants.LookupType.GROUP)) {
                                spark.groupView.requestFocus();
                                Message message = new Message();
                                message.what = Spark.MSG_OPEN_GROUP;
                                message.arg1 = currentEvent.tag;
                                Spark.handler.sendMessageDelayed(message, 100);
                            } else {
                                String name = getChannelName(currentEvent.tag, AppConstants.LookupType.TAG);
                                if (null != name) {
                                    spark.tagView.requestFocus();
                                    Message message = new Message();
                                    message.what = Spark.MSG_OPEN_TAG;
                                    message.arg1 = currentEvent.tag;
                                    Spark.handler.sendMessageDelayed(message, 200);
                                }
                            }
                        }
                    }
                    return true;
                default:
                    break;
            }

            // After a move, the indicator is updated by hand with the real page index that
            // getRealPosition maps from the adapter position; this runs only with two or more real
            // pages.
            if (banner.getRealCount() > 1 && banner.getIndicator() != null) {
                int real = BannerUtils.getRealPosition(banner.isInfiniteLoop(), banner.getCurrentItem(), banner.getRealCount());
                banner.getIndicator().onPageSelected(real);
            }
        }
        // Any first key-down that reaches here is consumed, including keys with no case.
        return true;
    }

    /**
     * Fetches the event list with no cache; a missing or empty banner URL leaves the placeholder
     * in place. Requests carry this fragment as their tag, so OkGo can cancel them by that tag.
     */
    public void loadBanners() {
        Log.i(TAG, StringLookup.get(""));
        refreshUserInfo();
        String bannerUrl = Session.getUrl(Session.urlKeys.banner);
        if (bannerUrl == null || bannerUrl.isEmpty()) {
            return;
        }
        // One looked-up header is removed and a looked-up header is set to AppConfig.headerValue.
        OkGo.<String>get(bannerUrl).removeHeader(StringLookup.get("")).headers(StringLookup.get(""), AppConfig.headerValue)
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.i(StringLookup.get(""), StringLookup.get("") + response.body());
                        List<EventBean> list = null;
                        try {
                            // Parse errors are only logged; a null or empty result returns early
                            // and keeps the current adapter.
                            list = JSON.parseArray(response.body(), EventBean.class);
                        } catch (Exception e) {
                            Log.i(StringLookup.get(""), e.toString());
                        }
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        Log.i(StringLookup.get(""), StringLookup.get("") + list);

                        // 初始化展示热点名称
                        int i = 0;
                        // The first event is made current before the adapter swap, so the title
                        // and the enter key match page 0.
                        updateCurrentEvent(i, list);

                        banner.setAdapter(new BannerImageAdapter<EventBean>(list) {

                            @Override
                            public void onBindView(BannerImageHolder holder, EventBean data, int position, int size) {
                                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                // Glide loads data.image with the application context, so loads
                                // follow the application's lifecycle, and DiskCacheStrategy.ALL
                                // caches both the source and the transformed image.
                                com.bumptech.glide.Glide.with(SpkApplication.getContext()).load(data.image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                            }
                        });
                        List<EventBean> finalList = list;
                        // Page selections keep currentEvent and the title text in step with the
                        // banner position being shown.
                        banner.addOnPageChangeListener(new OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                String title = finalList.get(position).title;
                            }

                            @Override
                            public void onPageSelected(int position) {
                                String title = finalList.get(position).title;
                                updateCurrentEvent(position, finalList);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        RectangleIndicator indicator = (RectangleIndicator) rootView.findViewById(R.id.indicator);
                        banner.setIndicator(indicator,false);
                        banner.setIndicatorWidth(10, 100);
                        banner.setIndicatorNormalColorRes(R.color.home_banner_indicator_normal);
                        banner.setIndicatorSelectedColorRes(R.color.home_banner_indicator_selected);
                        banner.setIndicatorHeight(10);
                        banner.start();
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * The banner becomes focusable only here, once the loading text is hidden.
     */
    public void hideLoading() {
        if (null == rootView) {
            return;
        }
        View progress = rootView.findViewById(R.id.home_loading_text);
        progress.setVisibility(View.GONE);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
    }

    /**
     * Finds a display name for an id, either as a group by scanning ChannelRegistry.groups or as a
     * tag through ChannelLevels.findTag. It returns null when the id is 0 or nothing matches, and
     * callers treat null as no match. entry.getKey() == id unboxes the Integer key, so ids compare
     * by value.
     */
    public final String getChannelName(int id, AppConstants.LookupType type) {
        String name = null;
        if (id != 0) {
            if (type == AppConstants.LookupType.GROUP) {
                if(null != ChannelRegistry.groups) {
                    for (Map.Entry<Integer, Group> entry : ChannelRegistry.groups.entrySet()) {
                        if (entry.getKey() == id) {
                            name = entry.getValue().name;
                            break;
                        }
                    }
                }
            }

            if (type == AppConstants.LookupType.TAG) {
                ChannelBean.TagsBean channelLevel = ChannelLevels.findTag(id);
                if(null != channelLevel) {
                    name = channelLevel.getName().getInit();
                }
            }
        }
        return name;
    }

    /**
     * currentEvent is set before the view checks, so enter still works without a title view. The
     * title text gets a gradient from its bottom-left corner up to 80% of its width at the top,
     * from the start colour to the end colour; with no activity both colours stay 0xFFFFFF.
     */
    private void updateCurrentEvent(int pos, List<EventBean> list) {
        currentEvent = list.get(pos);
        if(rootView == null){
            return;
        }
        TextView ev = rootView.findViewById(R.id.home_banner_title);
        if (ev == null) {
            return;
        }
        int topColor = 0xFFFFFF;
        int endColor = 0xFFFFFF;
        if (getActivity() != null) {
            topColor = ColorUtils.getColor(getActivity(), R.color.home_banner_title_text_start);
            endColor = ColorUtils.getColor(getActivity(), R.color.home_banner_title_text_end);
        }
        LinearGradient linearGradient=new LinearGradient(0,ev.getHeight(), ev.getWidth()*0.8f,0, new int[]{topColor, endColor},
                new float[] {0, 1}, Shader.TileMode.CLAMP);
        ev.getPaint().setShader(linearGradient);
        ev.setText(currentEvent.title);
    }

    /**
     * Fills the username and expiry fields from Session.authInfo; nothing changes when there is no
     * logged-in user.
     */
    public final void refreshUserInfo() {
        if (null == rootView) {
            return;
        }
        if (Session.authInfo != null && Session.authInfo.user != null) {
            TextView name = (TextView) rootView.findViewById(R.id.home_username);
            if (Session.authInfo.user.user_name != null) {
                int type = AppUtils.getIntPref(AppConstants.USER_MODE_KEY, 0);
                // User mode 2 shows a fixed looked-up string instead of the account name;
                // otherwise AccountConfig.USERNAME_SUFFIX is removed from the name.
                if(type == 2) {
                    name.setText(StringLookup.get(""));
                }else
                    name.setText(Session.authInfo.user.user_name.replace(AccountConfig.USERNAME_SUFFIX, ""));
            }
            TextView expire = (TextView) rootView.findViewById(R.id.home_expire);
            // SimpleDateFormat formats EndTime as epoch milliseconds; zero or a negative value
            // shows the no-limit text instead.
            if (Session.authInfo.user.EndTime > 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringLookup.get(""), Locale.getDefault());
                String str = simpleDateFormat.format(Session.authInfo.user.EndTime);
                expire.setText(str);
            } else {
                expire.setText(getResources().getString(R.string.nolimit));
            }
        }
    }

}
