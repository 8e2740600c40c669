/*
 * Stand-in for GalleryFinal's image loader type (library not served by any registry). The
 * picker stand-in shows no thumbnails, so nothing is called on it.
 */
package cn.finalteam.galleryfinal;

public interface ImageLoader {
}
