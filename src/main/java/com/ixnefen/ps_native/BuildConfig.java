package com.ixnefen.ps_native;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixnefen.ps_native";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20191119;
  public static final String VERSION_NAME = "1801_dev-45b5aa070-20191119-1515";
  public static final String BASE_VERSION = "PI_iLiveBase-20190322-1600-1801";
  public static final String PSL_VERSION = "";
  public static final String IJK_VERSION = "1801_dev-45b5aa070-20191119-1515";
  public static final String AAC_VERSION = "0.1.5-20171107";
  public static final String MEDIA_CORE_VERSION = "1.8.0.1-20191115R01";
  public static final String PSD_VERSION = "1.8.0.1-201909161414";
}
