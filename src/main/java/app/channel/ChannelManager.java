/*
 * Keeps one shared record of which channel is playing and which of its sources is in use, and
 * starts playback by sending a play message to Spark.playHandler. Each channel's chosen source is
 * remembered by its subtitle, keyed by the channel id as a string, and stored as JSON in string
 * preferences. playChannel picks a source from that record, the player's preferred source or an
 * index. switchToNextSource and the connect timer both replay the current channel through
 * playChannel. Call restoreSourceChoices before playback so that saved choices apply, and
 * saveSourceChoices to keep new ones.
 */
package app.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.episode.MessagePopup;
import app.util.AppUtils;

import com.p1s.abdeb6e03.R;
import com.tencent.mars.xlog.Log;

import app.strings.StringLookup;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.bitspark.android.IPTVDef;
import org.bitspark.android.PlayerSettings;
import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ChannelManager {
    public static final String TAG = StringLookup.lookup("");
    public static ChannelManager instance = null;
    /**
     * Preference key under which sourceChoices is saved and read back as JSON.
     */
    public final String storageKey = StringLookup.lookup("");

    /**
     * Channel id as a string, mapped to the subtitle of the source last played for that channel;
     * playChannel rewrites the entry on every play that reaches source selection.
     */
    public Map<String, String> sourceChoices = new HashMap<String, String>();
    public ChannelListener listener;
    public ChannelBean currentChannel = null;
    public int sourceIndex = 0;
    public boolean showLevel = false;
    public String currentKey;
    /**
     * When false, the next playChannel ignores PlayerSettings.preferredSource once, then sets this
     * back to true.
     */
    public boolean useDefaultSource = true;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the timer
     * callback relies on this to reach the shared state.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    public interface ChannelListener {

    }

    public boolean hasMultipleSources() {
        boolean b = currentChannel != null && currentChannel.getSources() != null && currentChannel.getSources().size() > 1;
        return b;
    }


    /**
     * currentChannel must be non-null. With a single source this is false, so switching moves to
     * index 1, which playChannel then finds out of range and resets to 0.
     */
    public boolean isAtLastSource() {
        return currentChannel.getSources().size() > 1 && sourceIndex == currentChannel.getSources().size() - 1;
    }

    /**
     * Merges the saved map into sourceChoices without clearing entries already there; an empty
     * stored string leaves the map unchanged.
     */
    public void restoreSourceChoices() {
        String ser = AppUtils.getStringPref(storageKey, "");
        Gson gson = new Gson();
        Object parsed = null;
        if (ser != null) {
            com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new StringReader(ser));
            reader.setLenient(false);
            boolean isEmpty = true;
            reader.setLenient(true);
            try {
                // On an empty document peek throws EOFException while isEmpty is still true, so
                // parsed stays null and nothing is merged.
                reader.peek();
                isEmpty = false;
                parsed = gson.getAdapter(com.google.gson.reflect.TypeToken.get(Map.class)).read(reader);
            } catch (EOFException e) {
                // an empty document yields no map
                if (!isEmpty) {
                    throw new JsonSyntaxException(e);
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonSyntaxException(e);
            } catch (AssertionError e) {
                AssertionError error = new AssertionError(StringLookup.lookup("") + e.getMessage());
                error.initCause(e);
                throw error;
            } finally {
                reader.setLenient(false);
            }
            if (parsed != null) {
                try {
                    // the whole document must have been consumed
                    if (reader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
                        throw new JsonSyntaxException(StringLookup.lookup(""));
                    }
                } catch (com.google.gson.stream.MalformedJsonException e) {
                    throw new JsonSyntaxException(e);
                } catch (IOException e) {
                    throw new JsonSyntaxException(e);
                }
            }
        }
        // box primitive target types before casting
        Class<?> targetType = Map.class;
        if (targetType == int.class) {
            targetType = Integer.class;
        } else if (targetType == float.class) {
            targetType = Float.class;
        } else if (targetType == byte.class) {
            targetType = Byte.class;
        } else if (targetType == double.class) {
            targetType = Double.class;
        } else if (targetType == long.class) {
            targetType = Long.class;
        } else if (targetType == char.class) {
            targetType = Character.class;
        } else if (targetType == boolean.class) {
            targetType = Boolean.class;
        } else if (targetType == short.class) {
            targetType = Short.class;
        } else if (targetType == void.class) {
            targetType = Void.class;
        }
        // A null parsed value casts to null, so the putAll below is skipped.
        Map deserialized = (Map) targetType.cast(parsed);
        if (deserialized != null)
            sourceChoices.putAll(deserialized);
    }


    /**
     * Example with sources A, B and C at index 2: the index wraps to 0, the channel's saved choice
     * is removed and the default source is turned off, so playChannel plays A instead of jumping
     * back to a preferred subtitle.
     */
    public void switchToNextSource() {
        if (currentChannel != null) {
            if (isAtLastSource()) {
                sourceIndex = 0;
                sourceChoices.remove(String.valueOf(currentChannel.getChid()));
                useDefaultSource = false;
            } else {
                sourceIndex++;
            }
            Boolean showLevel = this.showLevel;
            int index = sourceIndex;
            String key = currentKey;
            ChannelBean current = currentChannel;
            playChannel(current, showLevel, index, key);
        }
    }

    /**
     * showLevel is unboxed, so it must not be null. If the channel has no sources, the method
     * updates state and the name view, then returns without sending a message.
     */
    public void playChannel(final ChannelBean chan, Boolean showLevel, final int sourceIndex, final String key) {
        Gson gson = new Gson();
        String json = gson.toJson(chan);
        Log.i(TAG, StringLookup.lookup("") + json);
        this.sourceIndex = sourceIndex;
        Message msg = new Message();
        msg.what = Spark.MSG_PLAY;
        Bundle bundle = new Bundle();
        bundle.putInt(StringLookup.lookup(""), chan.getChid());
        if (showLevel) {
            bundle.putInt(StringLookup.lookup(""), chan.getLevel());
        }
        Log.i(TAG, StringLookup.lookup("") + this.sourceIndex);
        this.showLevel = showLevel;
        currentChannel = chan;
        if (listener != null) {
            // The listener must be a Spark.ChannelListenerImpl, or this cast throws
            // ClassCastException.
            Spark.ChannelListenerImpl sparkListener = (Spark.ChannelListenerImpl) listener;
            if (chan.getName() != null && chan.getName().getInit() != null) {
                android.util.Log.d(StringLookup.lookup(""), StringLookup.lookup("") + chan.getName().getInit());
                sparkListener.host.channelNameView.setText(chan.getName().getInit());
            }
        }

        String src;
        String srcCand;
        // A saved choice wins over the player's preferred source. After a wrap, both srcCand and
        // the default are skipped, so src is null and the index is used directly.
        srcCand = sourceChoices.get(String.valueOf(currentChannel.getChid()));
        if (srcCand == null && useDefaultSource) {
            src = PlayerSettings.preferredSource;
        } else {
            src = srcCand;
            useDefaultSource = true;
        }

        boolean foundSource = false;
        int totalSource = chan.getSources().size();
        if (totalSource == 0) return;
        // A subtitle is matched only when playback starts at index 0; an explicit later index, as
        // from switchToNextSource, is used as given.
        if (!TextUtils.isEmpty(src) && this.sourceIndex == 0) {
            for (int i = 0; i < totalSource; i++) {
                ChannelBean.SourcesBean source = chan.getSources().get(i);
                // Example: sources A, B, C with saved choice "B" and index 0. B matches at i = 1,
                // so index 1 and B's address go into the bundle.
                if (src.equals(source.getSubTitle())) {
                    this.sourceIndex = i;
                    bundle.putString(StringLookup.lookup(""), source.getAddress());
                    foundSource = true;
                    break;
                }
            }
            if (!foundSource) {
                if (this.sourceIndex < totalSource)
                    bundle.putString(StringLookup.lookup(""),
                            chan.getSources().get(this.sourceIndex).getAddress());
            }
        } else {
            if (this.sourceIndex < totalSource) {
                bundle.putString(StringLookup.lookup(""),
                        chan.getSources().get(this.sourceIndex).getAddress());
            }
        }

        // Brings an out-of-range index back to the first source. For example, index 1 on a
        // one-source channel resets to 0 and plays that source.
        if (this.sourceIndex >= totalSource) {
            Log.i(TAG, StringLookup.lookup("") + this.sourceIndex + StringLookup.lookup("") + totalSource);
            this.sourceIndex = 0;
            bundle.putString(StringLookup.lookup(""), chan.getSources().get(this.sourceIndex).getAddress());
        }


        // Records the subtitle of the source actually played, so the next play of this channel
        // prefers it.
        sourceChoices.put(String.valueOf(currentChannel.getChid()), chan.getSources().get(this.sourceIndex).getSubTitle());
        if (chan.getSid() > 0) {
            // When the sid is positive, the title carries the sid joined to the name by a
            // looked-up separator; otherwise it is just the name.
            bundle.putString(StringLookup.lookup(""), chan.getSid() + StringLookup.lookup("") + chan.getName().getInit());
        } else {
            bundle.putString(StringLookup.lookup(""), chan.getName().getInit());
        }
        bundle.putString(StringLookup.lookup(""), "");
        bundle.putString(StringLookup.lookup(""), "");
        bundle.putString(StringLookup.lookup(""), IPTVDef.DecoderMode.c.name());


        // The key goes into the bundle and is kept in currentKey, so later replays from
        // switchToNextSource or the timer send the same key.
        bundle.putString(StringLookup.lookup(""), key);
        currentKey = key;
        msg.setData(bundle);
        Spark.playHandler.sendMessage(msg);
    }

    /**
     * Writes the whole map as JSON under storageKey, in the form restoreSourceChoices reads back.
     */
    public void saveSourceChoices() {
        Gson gson = new Gson();
        String serialized = gson.toJson(sourceChoices);
        AppUtils.putStringPref(storageKey, serialized);
    }

    /**
     * The timer starts before it is returned. The caller must cancel it to stop the replay, or
     * onFinish runs after ten seconds.
     */
    public CountDownTimer startConnectTimer(final TextView textView, final Context context,
                                            MessagePopup messagePopup) {
        CountDownTimer countDownTimer = new CountDownTimer(10 * 1000l, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView != null) {
                    // Shows whole seconds left, found by integer division; 9400 ms left shows as
                    // 9.
                    textView.setText(context.getString(R.string.connecting) + (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                PopupWindow popupWindow = messagePopup;
                if (popupWindow != null)
                    popupWindow.dismiss();
                Log.i(StringLookup.lookup(""), StringLookup.lookup(""));
                // replay the current channel starting from its first source
                ChannelManager manager = ChannelManager.getInstance();
                // The key comes from this instance's currentKey, while the channel and showLevel
                // come from the shared instance.
                String key = currentKey;
                ChannelBean channel = manager.currentChannel;
                if (channel != null) {
                    // Index 0 asks playChannel to try the saved or preferred subtitle again before
                    // falling back to the first source.
                    manager.playChannel(channel, manager.showLevel, 0, key);
                }
            }
        };
        countDownTimer.start();
        return countDownTimer;
    }
}
