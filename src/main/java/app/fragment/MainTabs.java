package app.fragment;

/**
 * Main tabs name.
 */
public class MainTabs {

  /**
   * Home
   */
  public static String fragmentHome = "fragment_home";

  /**
   * Action HomeActivity is started with: opens on the home tab
   */
  public static String ACTION_MAIN = fragmentHome;

  /**
   * Family
   */
  public static String fragmentFamily = "fragment_family";

  /**
   * Community
   */
  public static String fragmentCommunity = "fragment_community";

  /**
   * Mall
   */
  public static String fragmentMall = "fragment_mall";

  /**
   * Me
   */
  public static String fragmentMine = "fragment_mine";
}
