/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.me.filestar.data_source;

import java.io.Serializable;

public class FavoriteInfoList implements Serializable { }
