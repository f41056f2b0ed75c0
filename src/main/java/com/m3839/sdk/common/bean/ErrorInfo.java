/*
 * Builds error results as ResponseBean objects that carry a numeric code and a message. Each
 * static factory pairs one fixed code with a string resource, or with an empty message. The
 * payload field is left unset.
 */
package com.m3839.sdk.common.bean;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.SdkConfig;

/**
 * Extends the raw ResponseBean, so the inherited data field is typed as Object.
 */
public class ErrorInfo extends ResponseBean{

   public ErrorInfo(int errorCode, String errorMessage) {
      super();
      this.code = errorCode;
      this.message = errorMessage;
   }

   public static ErrorInfo networkUnavailableError() {
      // Every factory except the ones with an empty message reads SdkConfig's context, so it must
      // be set first or these calls fail.
      return new ErrorInfo(2008, SdkConfig.getInstance().getContext().getResources().getString(R.string.b));
   }

   /**
    * Code 2005 uses the same string resource b as the 2008 network error, so the two show the same
    * text and differ only by code.
    */
   public static ErrorInfo connectTimeoutError() {
      return new ErrorInfo(2005,SdkConfig.getInstance().getContext().getResources().getString(R.string.b));
   }

   public static ErrorInfo accountError() {
      return new ErrorInfo(1102, SdkConfig.getInstance().getContext().getResources().getString(R.string.a));
   }

   public static ErrorInfo cancelledError() {
      return new ErrorInfo(-2, SdkConfig.getInstance().getContext().getResources().getString(R.string.g));
   }

   /**
    * No resource lookup is done here, so this factory, like the other empty-message ones, works
    * before SdkConfig has a context.
    */
   public static ErrorInfo tokenInvalidError() {
      return new ErrorInfo(2003, "");
   }

   public static ErrorInfo tokenExpiredError() {
      return new ErrorInfo(2004, "");
   }

   public static ErrorInfo serverBusyError() {
      return new ErrorInfo(2006, SdkConfig.getInstance().getContext().getResources().getString(R.string.c));
   }

   public static ErrorInfo unknownError() {
      return new ErrorInfo(100, "");
   }

   /**
    * Code 1009 with resource e.
    */
   public static ErrorInfo parseError() {
      return new ErrorInfo(1009, SdkConfig.getInstance().getContext().getResources().getString(R.string.e));
   }

   public static ErrorInfo unknownHostError() {
      return new ErrorInfo(-1000, SdkConfig.getInstance().getContext().getResources().getString(R.string.h));
   }
}
