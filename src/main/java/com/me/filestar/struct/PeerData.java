package com.me.filestar.struct;

import java.io.Serializable;

/**
 * A peer of a shared file, passed to the player with the play data; nothing is read from it.
 */
public class PeerData implements Serializable {
}
