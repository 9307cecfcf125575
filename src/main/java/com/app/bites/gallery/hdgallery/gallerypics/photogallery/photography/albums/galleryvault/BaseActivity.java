/*
 * Declares an empty AppCompatActivity subclass with no behaviour of its own.
 */
package com.app.bites.gallery.hdgallery.gallerypics.photogallery.photography.albums.galleryvault;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{


}
