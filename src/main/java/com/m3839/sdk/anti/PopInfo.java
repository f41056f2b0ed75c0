/*
 * Describes one popup entry, parsed from JSON and passed through a Parcel. Each parse method fills
 * one nested part. The list parsers always replace their list, with an empty list when given null.
 * The object parsers return on null and leave their field unchanged. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.m3839.sdk.anti;

import android.os.Parcel;
import android.os.Parcelable;

import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.bean.PopLinkInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A popup entry. Type 1 is a dialog and type 2 is a floating tip, as AntiManager uses them. For
 * the ban popup, order holds the seconds until play may start, counted down while it shows.
 */
public class PopInfo implements Parcelable {

    public int type;
    public int onlyFirst;
    public int moment;
    public String name;
    public String content;
    public List<String> tags;
    public PopLinkInfo linkInfo;
    public List<PopButtonInfo> buttons;
    public TimerInfo timer;
    public PopToggleInfo toggle;
    public int order;
    public AntiFlagInfo flag;

    public String beforeStartText;
    public String beforeStartFormat;

    public PopInfo(){

    }


    /**
     * beforeStartText and beforeStartFormat are read before order and flag, the same order
     * writeToParcel uses, which differs from the declaration order.
     */
    public PopInfo(Parcel in) {
        type = in.readInt();
        onlyFirst = in.readInt();
        moment = in.readInt();
        name = in.readString();
        content = in.readString();
        tags = in.createStringArrayList();
        linkInfo = in.readParcelable(PopLinkInfo.class.getClassLoader());
        buttons = in.createTypedArrayList(PopButtonInfo.CREATOR);
        timer = in.readParcelable(TimerInfo.class.getClassLoader());
        toggle = in.readParcelable(PopToggleInfo.class.getClassLoader());
        beforeStartText = in.readString();
        beforeStartFormat = in.readString();
        order = in.readInt();
        flag = in.readParcelable(AntiFlagInfo.class.getClassLoader());
    }

    /**
     * Each item becomes a PopButtonInfo, carrying url and target only when the item has a url_info
     * object. For example, an item with only name and func gives the two-argument form.
     */
    public void parseButtons(JSONArray list) {
        buttons = new ArrayList<>();
        if(list == null) return;
        int len = list.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = list.optJSONObject(i);
            String name = item.optString("name");
            String func = item.optString("func");
            // url
            JSONObject urlObj = item.optJSONObject("url_info");
            PopButtonInfo info;
            if (urlObj != null) { // 如果存在url的 buttons
                String url = urlObj.optString("url");
                String target = urlObj.optString("target");
                info = new PopButtonInfo(name, func, url, target);
            } else {
                info = new PopButtonInfo(name, func);
            }
            buttons.add(info);
        }
    }

    public void parseToggle(JSONObject toggleBean) {
        if(toggleBean == null) return;

        // Under the org.json opt methods, a missing show reads as false and a missing func as an
        // empty string.
        boolean show = toggleBean.optBoolean("show");
        String func = toggleBean.optString("func");
        toggle = new PopToggleInfo(show, func);
    }

    public void parseTags(JSONArray list) {
        tags = new ArrayList<>();
        if(list == null) return;
        int len = list.length();
        for (int i = 0; i < len; i++) {
            // Each element is converted with optString, so the list keeps the array's length and
            // order.
            tags.add(list.optString(i));
        }
    }

    public void parseTimer(JSONObject timerBean) {
        if(timerBean == null) return;
        // Under optInt, a missing time gives 0.
        int time = timerBean.optInt("time");
        String func = timerBean.optString("func");
        JSONObject urlObj = timerBean.optJSONObject("url_info");
        if (urlObj != null) { // 如果存在url的 timer
            String url = urlObj.optString("url");
            String target = urlObj.optString("target");
            timer = new TimerInfo(time, func, url, target);
        } else {
            timer = new TimerInfo(time, func);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Without url_info the link gets an empty url and target, which showAntiFloat treats as having
     * no link to open.
     */
    public void parseLinkInfo(JSONObject linkInfoBean) {
        if(linkInfoBean == null) return;

        String name = linkInfoBean.optString("name");
        String url = "";
        String target = "";
        JSONObject urlObj = linkInfoBean.optJSONObject("url_info");
        if (urlObj != null) {
            url = urlObj.optString("url");
            target = urlObj.optString("target");
            linkInfo = new PopLinkInfo(name, url, target);
        } else {
            linkInfo = new PopLinkInfo(name, url, target);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(onlyFirst);
        dest.writeInt(moment);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeStringList(tags);
        dest.writeParcelable(linkInfo, flags);
        dest.writeTypedList(buttons);
        dest.writeParcelable(timer, flags);
        dest.writeParcelable(toggle, flags);
        dest.writeString(beforeStartText);
        dest.writeString(beforeStartFormat);
        dest.writeInt(order);
        dest.writeParcelable(flag, flags);
    }

    public static final Creator<PopInfo> CREATOR = new Creator<PopInfo>() {
        @Override
        public PopInfo createFromParcel(Parcel in) {
            return new PopInfo(in);
        }

        @Override
        public PopInfo[] newArray(int size) {
            return new PopInfo[size];
        }
    };
}
