/*
 * Builds a modal notice dialog from values set through chained setters, which initViews then
 * applies to the views found in the layout. Title and button are hidden when their text is empty.
 * Content is parsed as HTML, its links are coloured and made tappable, and only URLs accepted by
 * StringUtil.isUrl open in a browser. Setters must run before the views are built, because the
 * fields are read in initViews rather than pushed to live views.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.DimensionUtils;
import com.m3839.sdk.common.util.SpanUtils;
import com.m3839.sdk.common.util.StringUtil;
import com.m3839.sdk.common.view.richtext.HtmlTagHandler;
import com.m3839.sdk.common.view.richtext.LineSpaceExtraTextView;
import com.m3839.sdk.common.view.richtext.LinkMovement;

/**
 * 提示弹窗：标题、富文本内容与按钮
 */
public class NoticeDialog extends MessageDialogFragment {
    private String title;
    private String content;
    private String buttonText;
    /**
     * Passed to setGravity only when non-zero; zero keeps the layout's gravity.
     */
    private int contentGravity; // 内容 zhengwen
    /**
     * Applied only together with lineSpacingMultiplier, and only when both are non-zero.
     */
    private float lineSpacingExtra;  // 内容 zhengwen
    private float lineSpacingMultiplier;  // 内容 zhengwen
    private View.OnClickListener buttonListener;
    public TextView titleView;
    public LineSpaceExtraTextView contentView;
    public TextView buttonView;
    /**
     * Zero in any of these keeps the layout's colour, so fully transparent black (0) can never be
     * applied.
     */
    private int titleColor, contentColor, buttonColor;
    /**
     * Passed to setTextSize, which reads scaled sp units, only when non-zero.
     */
    private float titleSize, contentSize;

    @Override
    public MessageDialogFragment show2(Activity activity) {
        showWithActivity(activity);
        return this;
    }

    public NoticeDialog setContent(String value) {
        content = value;
        return this;
    }

    public NoticeDialog setTitle(String value) {
        this.title = value;
        return this;
    }

    public NoticeDialog setButtonText(String value) {
        this.buttonText = value;
        return this;
    }

    public NoticeDialog setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        return this;
    }

    public NoticeDialog showWithActivity(Activity activity) {
        // Must be super: calling show2 here would re-enter the override above and recurse without
        // end.
        super.show2(activity);
        return this;
    }

    @Override
    public int getWidth() {
        // Fixed width of 320 dp, converted to pixels for the current screen by DimensionUtils.
        return DimensionUtils.dp2px(getContext(), 320.0F);
    }

    @Override
    public void initViews() {
        super.initViews();
        titleView = (TextView) findView(R.id.j);
        contentView = (LineSpaceExtraTextView) findView(R.id.e);
        buttonView = (TextView) findView(R.id.i);
        // Both cancel paths are turned off, so the notice stays until code or the button listener
        // closes it.
        setCanceledOutside(false);
        setCancelable(false);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // A transparent highlight keeps a tapped link from showing a coloured background block.
        contentView.setHighlightColor(Color.parseColor("#00000000")); // 设置高亮色为透明颜色
        // Empty or null content skips link handling entirely and leaves the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            LinkMovement linkMovement = LinkMovement.bind(contentView);
            // 处理a标签点击（跳转链接）
            linkMovement.setOnLinkClickListener(new LinkMovement.LinkClickListener() {
                @Override
                public boolean onLinkClick(TextView textView, String url) {
                    // Returning true in both branches consumes every click, whether or not the URL
                    // passed StringUtil.isUrl.
                    if (!StringUtil.isUrl(url)) return true; // 消费点击事件
                    AppUtil.openUrl(textView.getContext(), url);
                    return true; // 消费点击事件
                }
            });
            linkMovement.init(contentView); // 高亮与点击初始化
            // The null image getter gives img tags no drawable source; HtmlTagHandler receives the
            // tags that Html does not know.
            Spanned cusSpan = Html.fromHtml(content, null, new HtmlTagHandler(null));
            // Each a-tag range gets the fixed link colour with its underline removed, and the
            // URLSpans stay in the text.
            SpannableStringBuilder builder = SpanUtils.applyLinkColor(cusSpan, Color.parseColor("#23c268"));
            contentView.setCustomText(builder);
            contentView.setMovementMethod(linkMovement);
        }
        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(buttonText);
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
        if (buttonColor != 0) {
            buttonView.setTextColor(buttonColor);
        }
        if (titleSize != 0.0f) {
            titleView.setTextSize(titleSize);
        }
        if (contentSize != 0.0f) {
            contentView.setTextSize(contentSize);
        }
        if (contentGravity != 0) {
            contentView.setGravity(contentGravity);
        }
        if (buttonListener != null) {
            buttonView.setOnClickListener(buttonListener);
        }
        // Example: extra 4f with multiplier 0f is ignored, while 4f and 1.2f are both non-zero and
        // are applied.
        if (lineSpacingExtra != 0.0f && lineSpacingMultiplier != 0.0f) {
            contentView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
        }
    }

    /**
     * Outer layout e; getContentLayoutId supplies the inner content view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.e;
    }

    /**
     * Title, content and button go into layout e's content area; layout e keeps the inherited
     * button bar out of sight.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.common_notice_content;
    }
}
