package org.postgresql.util;

import java.util.logging.Level;

/** The driver information used commonly in whole driver scope. */
public final class DriverInfo {
  // Major version of the driver.
  public static final int KINGBASE_MAJOR_VERSION = 42;

  // Minor version of the driver.
  public static final int KINGBASE_MINOR_VERSION = 2;

  // Patch version of the driver.
  public static final int KINGBASE_PATCH_VERSION = 9;

  // Version of the driver as a string.
  public static final String KINGBASE_DRIVER_VERSION =
      KINGBASE_MAJOR_VERSION + "." + KINGBASE_MINOR_VERSION + "." + KINGBASE_PATCH_VERSION;

  // Name of the driver.
  public static final String KINGBASE_DRIVER_NAME = "PostgreSQL JDBC Driver";

  // Commercial version of the driver.
  public static final String KINGBASE_DRIVER_COMMERCIAL_VERSION = "V8.0";

  // Full name of the driver.
  public static final String KINGBASE_DRIVER_FULL_NAME =
      KINGBASE_DRIVER_NAME + " " + KINGBASE_DRIVER_VERSION;

  // Short name of the driver.
  public static final String KINGBASE_DRIVER_SHORT_NAME = "PgJDBC";

  // Build time of the driver.
  public static final String KINGBASE_BUILD_TIME = "2023-09-02 02:36:44";

  // Branch ID of the driver.
  public static final String KINGBASE_BRANCH_ID = "c856abf6";

  // Major version of JDBC.
  public static final int KINGBASE_JDBC_MAJOR_VERSION = 4;

  // Minor version of JDBC.
  public static final int KINBASE_JDBC_MINOR_VERSION = 2;

  // Combined major and minor version of JDBC.
  private static final int KINGBASE_JDBC_INTVERSION =
      KINGBASE_JDBC_MAJOR_VERSION * DriverInfo.ten + KINBASE_JDBC_MINOR_VERSION;

  // JDBC version as a string.
  public static final String KINGBASE_JDBC_VERSION =
      KINGBASE_JDBC_MAJOR_VERSION + "." + KINBASE_JDBC_MINOR_VERSION;

  // Constant value for ten
  private static final int ten = 10;

  // Constant value for empty string
  private static final String emptyString1 = "";
  /**
   * These fields, like ten, are compile-time constants, so initializers declared earlier still see
   * their values. KINGBASE_JDBC_INTVERSION reads ten before its declaration and gets 4 * 10 + 2 =
   * 42. If ten were given a non-constant initializer, that earlier read would see the default 0
   * and yield 2.
   */
  private static final String emptyString2 = "";
  private static final String emptyString3 = "";
  private static final String emptyString4 = "";
  private static final String emptyString5 = "";
  private static final String emptyString6 = "";
  private static final String emptyString7 = "";
  private static final String emptyString8 = "";
  private static final String emptyString9 = "";
  private static final String emptyString10 = "";
  private static final String emptyString11 = "";
  private static final String emptyString12 = "";


  /**
   * hide construct default instance.
   */
  private DriverInfo() {
    // The constructor is private and nothing in this class calls it, so this logging runs only if
    // an instance is created some other way. Every member here is static, so the class needs no
    // instance.
    TraceLogger.logLineInfo(Level.ALL,"lineInfo");
  }
}
