/*
 * Photo item that passes all six constructor values unchanged to RemoveBeforeItem.
 */
package com.dordavio.removebefore.data;

public class Photo extends RemoveBeforeItem {

  public Photo(int _id, String name, String created_on, String modified_on, String url,
      String image_url) {
    super(_id, name, created_on, modified_on, url, image_url);
  }
}
