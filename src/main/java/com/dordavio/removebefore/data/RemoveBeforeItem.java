/*
 * Holds one item's id, name, timestamps, page URL and image URL. Only the id, name and image URL
 * are read back, and the image URL is the one the pager adapter downloads for each page.
 */
package com.dordavio.removebefore.data;

/**
 * One element of the backend's JSON array. Gson fills the fields by their names, which are the
 * JSON keys.
 */
public class RemoveBeforeItem {

  private int id;
  private String name;
  private String created_on;
  private String modified_on;
  private String url;
  private String image_url;

  public RemoveBeforeItem(int _id, String name, String created_on, String modified_on, String url,
      String image_url) {
    this.id = _id;
    this.name = name;
    this.created_on = created_on;
    this.modified_on = modified_on;
    this.url = url;
    this.image_url = image_url;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getImage_url() {
    return image_url;
  }
}
