/*
 * Plain holder with public fields; the no-argument constructor leaves title null and icon 0 for
 * later assignment.
 */
package model;

/**
 * One entry of the navigation drawer: its title and its drawable id.
 */
public class NavigationItem {
    public String title;
    public int icon;

    public NavigationItem() {
    }

    public NavigationItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }
}
