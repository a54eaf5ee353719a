/*
 * Two modes whose name field holds the matching lowercase string.
 */
package app.flutter.channels;

public enum ThemeMode {
  light("light"),
  dark("dark");

  public String name;

  private ThemeMode(String name) {
    this.name = name;
  }
}
