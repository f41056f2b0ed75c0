package com.m3839.sdk.common.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.m3839.sdk.common.R;

/**
 * ContentDialogFragment 是一个自定义的 DialogFragment 类，主要用于显示内容和额外的布局。
 * 它继承自 BaseDialogFragment，允许子类自定义主要内容区域和附加区域的布局 ID。
 */
public abstract class ContentDialogFragment extends BaseDialogFragment {
   /**
    * Holds the same value as the inherited tag; this class never reads it.
    */
   public String dialogTag = getClass().getSimpleName(); // 当前类的类名，用于日志输出

   /**
    * 获取布局 ID。
    * 子类可以重写此方法以自定义布局，当前默认返回 R.layout.a。
    *
    * @return 布局资源 ID
    */
   @Override
   public int getLayoutId() {
      return R.layout.a;
   }

   /**
    * 返回主要内容区域的布局 ID。
    * 这是一个必须实现的抽象方法，子类需要提供主要内容的布局 ID。
    *
    * @return 主要内容布局 ID
    */
   public abstract int getContentLayoutId();

   /**
    * 返回额外内容区域的布局 ID。
    * 如果不需要额外内容区域，可以返回 0。
    *
    * @return 额外内容布局 ID，或 0 表示无额外内容
    */
   public int getExtraLayoutId() {
      return 0; // 默认返回 0，表示没有额外内容
   }

   /**
    * 绑定视图组件，加载内容和额外的布局。
    * 重写绑定方法，实例化主要内容和额外内容的布局视图。
    *
    * @param savedInstanceState 保存的状态实例
    */
   @Override
   public void bindViews(Bundle savedInstanceState) {
      super.bindViews(savedInstanceState);
      // 查找主要内容和额外内容的容器
      LinearLayout contentContainer = (LinearLayout) rootView.findViewById(R.id.g);
      LinearLayout extraContainer = (LinearLayout) rootView.findViewById(R.id.f);

      // 加载主要内容布局到容器中
      contentContainer.addView(View.inflate(getContext(), getContentLayoutId(), null));

      // 显示或隐藏额外内容区域
      int visibility = View.GONE; // 默认隐藏
      // Zero or negative means no extra area; the container is then hidden.
      if (getExtraLayoutId() > 0) {
         visibility = View.VISIBLE; // 如果有额外布局，显示容器
         extraContainer.addView(View.inflate(getContext(), getExtraLayoutId(), null));
      }

      // 设置容器的可见性
      extraContainer.setVisibility(visibility);
   }
}
