package com.me.filestar.struct;

import java.io.Serializable;

/**
 * A peer of a shared file, passed to the player with the play data. No member is read yet.
 */
public class PeerData implements Serializable {
}
