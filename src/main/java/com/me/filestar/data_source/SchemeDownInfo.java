/*
 * Pairs a board number with a file number, serialized by Gson under the board_idx and file_idx
 * keys; both values are set once in the constructor.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SchemeDownInfo implements Serializable {
	
	@SerializedName("board_idx")
	private String boardIdx;
	
	@SerializedName("file_idx")
	private String fileIdx;

	public SchemeDownInfo(String boardNo, String fileNo) {
		boardIdx = boardNo;
		fileIdx = fileNo;
	}

	public String getBoardIdx() {
		return boardIdx;
	}
	
	public String getFileIdx() {
		return fileIdx;
	}
}
