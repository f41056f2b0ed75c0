/*
 * Dialog base with a confirm button and an optional cancel button, placed in the extra layout that
 * ContentDialogFragment inflates. The base class calls bindViews, then initViews, then
 * setupListeners when the view is created. So text and colours set through the setters must be in
 * place before the view is built. The click listeners are read only at click time. An empty cancel
 * text switches the dialog into single-button mode.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.util.DimensionUtils;

/**
 * MessageDialogFragment 是自定义对话框的基类，用于显示内容和提供确认/取消功能。
 * 它包含了用于显示确认和取消按钮的 UI 组件，并支持自定义按钮文本及颜色。
 */
public abstract class MessageDialogFragment extends ContentDialogFragment {

   public TextView cancelButton; // 取消按钮
   public TextView confirmButton; // 确认按钮
   public View divider; // 分隔线
   /**
    * Null or empty puts the dialog in single-button mode.
    */
   private String cancelText; // 取消按钮文本
   private String confirmText; // 确认按钮文本
   private View.OnClickListener cancelListener; // 取消按钮点击事件
   private View.OnClickListener confirmListener; // 确认按钮点击事件
   /**
    * Zero means no colour has been chosen, and the button keeps the colour set by its layout.
    */
   private int confirmTextColor; // 确认按钮文本颜色
   private int cancelTextColor; // 取消按钮文本颜色

   /**
    * 设置确认按钮的点击事件监听器。
    *
    * @param confirmListener 确认按钮的点击事件监听器
    * @return 当前对话框实例，便于链式调用
    */
   public MessageDialogFragment setConfirmListener(View.OnClickListener confirmListener) {
      this.confirmListener = confirmListener;
      return this;
   }

   /**
    * 显示对话框的方法。
    *
    * @param activity 当前活动
    * @return 当前对话框实例
    */
   public MessageDialogFragment show2(Activity activity) {
      // Calls the base show and returns this fragment with the narrower type, so the
      // MessageDialogFragment setters can still be chained.
      super.show(activity);
      return this;
   }

   /**
    * 获取对话框背景资源的 ID。
    *
    * @return 背景资源的 ID
    */
   @Override
   public int getBackgroundRes() {
      return R.drawable.a;
   }

   /**
    * 获取对话框的宽度。
    *
    * @return 对话框宽度，由 320dp 换算得到
    */
   @Override
   public int getWidth() {
      // A fixed width of 320dp replaces the base class's full screen width.
      return DimensionUtils.dp2px(getContext(), 320.0F);
   }

   /**
    * 根据传入的文本和颜色设置按钮。
    */
   @Override
   public void setupListeners() {
      super.setupListeners();

      // 设置确认和取消按钮的文本颜色
      if (confirmTextColor != 0) {
         confirmButton.setTextColor(confirmTextColor);
      }

      if (cancelTextColor != 0) {
         cancelButton.setTextColor(cancelTextColor);
      }

      // 根据取消文本是否为空来决定显示
      if (TextUtils.isEmpty(cancelText)) {
         cancelButton.setVisibility(View.GONE); // 隐藏取消按钮
         divider.setVisibility(View.GONE); // 隐藏分隔线
         confirmButton.setBackgroundResource(R.drawable.b); // 设置确认按钮背景

         confirmButton.setText(confirmText);

         // 如果未设置按钮颜色，则默认为深灰色
         if (confirmTextColor == 0) {
            // The dark grey default is applied only in single-button mode; with two buttons, an
            // unset colour keeps the layout's colour.
            confirmButton.setTextColor(Color.parseColor("#333333"));
         }
      } else {
         cancelButton.setVisibility(View.VISIBLE); // 显示取消按钮
         divider.setVisibility(View.VISIBLE); // 显示分隔线
         confirmButton.setText(confirmText);
         cancelButton.setText(cancelText);

         // The cancel click handler is attached only in two-button mode.
         cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The listener field is read at click time, so setCancelListener still has an
               // effect after the dialog is shown.
               if (cancelListener != null) {
                  cancelListener.onClick(view); // 执行取消的点击事件
               }
            }
         });
      }
   }

   /**
    * 初始化视图。
    */
   @Override
   public void initViews() {
      super.initViews();
   }

   /**
    * 绑定视图组件，初始化对话框的 UI。
    *
    * @param savedInstanceState 保存的状态实例
    */
   @Override
   public void bindViews(Bundle savedInstanceState) {
      // The base call runs first because it inflates the extra layout b, which holds the buttons
      // found below.
      super.bindViews(savedInstanceState);
      confirmButton = findView(R.id.d); // 查找确认按钮
      cancelButton = findView(R.id.b); // 查找取消按钮
      divider = findView(R.id.h); // 查找分隔线

      // The confirm handler is attached in both modes and reads confirmListener at click time.
      confirmButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (confirmListener != null) {
               confirmListener.onClick(view); // 执行确认的点击事件
            }
         }
      });
   }

   /**
    * 获取按钮所在的额外区域布局 ID。
    *
    * @return 布局 ID
    */
   @Override
   public int getExtraLayoutId() {
      // A non-zero id here makes ContentDialogFragment inflate layout b and show the extra
      // container.
      return R.layout.b;
   }

   /**
    * 设置取消按钮的点击事件监听器。
    *
    * @param cancelListener 取消按钮的点击事件监听器
    * @return 当前对话框实例，便于链式调用
    */
   public MessageDialogFragment setCancelListener(View.OnClickListener cancelListener) {
      this.cancelListener = cancelListener;
      return this;
   }

   /**
    * 设置取消按钮显示的文本。
    *
    * @param cancelText 取消按钮文本
    * @return 当前对话框实例，便于链式调用
    */
   public MessageDialogFragment setCancelText(String cancelText) {
      // Must be set before the view is created, because setupListeners reads it only once.
      this.cancelText = cancelText;
      return this;
   }

   /**
    * 设置确认按钮显示的文本。
    *
    * @param confirmText 确认按钮文本
    * @return 当前对话框实例，便于链式调用
    */
   public MessageDialogFragment setConfirmText(String confirmText) {
      this.confirmText = confirmText;
      return this;
   }
}
