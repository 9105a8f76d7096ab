/*
 * Parses a JSON string into a ChannelBean with fastjson when called. As a Callable it can run on
 * an executor, with the bean taken from its Future; parse errors then surface from there.
 */
package app.live;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.Callable;

import org.bitspark.android.beans.ChannelBean;

// Reads the details of a channel (/data/details/<id>.json) in the background.
public class ChannelParser implements Callable<ChannelBean> {
    public final ChannelCallback owner;
    public final String json;

    public ChannelParser(ChannelCallback owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public ChannelBean call() {
        return JSON.parseObject(json, ChannelBean.class);
    }
}
