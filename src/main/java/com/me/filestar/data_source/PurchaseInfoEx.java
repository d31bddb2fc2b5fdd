/*
 * Holds one purchased board entry as mapped by Gson from serialized keys, with its files in a
 * nested FileList array that is read by index. The per-file getters all index into fileList, so an
 * index outside 0 to getFileListSize()-1 throws from ArrayList.get. getLeftTime turns the raw
 * timestamp text into display text through DateUtil.
 */
package com.me.filestar.data_source;

import com.google.gson.annotations.SerializedName;
import com.me.filestar.utility.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class PurchaseInfoEx implements Serializable {
	
	@SerializedName("board_no")
	private String boardNo;
	
	@SerializedName("title")
	private String title;
	
	@SerializedName("category")
	private String category;
	
	@SerializedName("uploader_nickname")
	private String uploaderNickname;
	
	@SerializedName("size")
	private String size;

	@SerializedName("left_time")
	private String leftTime;

	@SerializedName("file_list")
	private ArrayList<FileList> fileList;

	public String getFileNo(int idx) { return fileList.get(idx).getFileNo(); }
	public String getFileName(int idx) { return fileList.get(idx).getFileName(); }

	/**
	 * Expects leftTime as year-month-day and hour:minute:second separated by one space. Any other
	 * shape returns " - ", while non-numeric parts throw NumberFormatException from parseInt.
	 */
	public String getLeftTime() {
		if(leftTime.equals("")) return " - ";

		String[] strTemp = leftTime.split(" ");
		if(strTemp.length!=2) return " - ";

		String[] strDate = strTemp[0].split("-");
		String[] strTime = strTemp[1].split(":");

		if(strDate.length!=3) return " - ";
		if(strTime.length!=3) return " - ";

		Calendar startDate = DateUtil.setDate(Integer.parseInt(strDate[0]),
												Integer.parseInt(strDate[1]),
												Integer.parseInt(strDate[2]),
												Integer.parseInt(strTime[0]),
												Integer.parseInt(strTime[1]),
												Integer.parseInt(strTime[2]));

		// The local variable shadows the field, so the field keeps the raw text.
		String leftTime = DateUtil.getDayDiffEx(Calendar.getInstance(), startDate);

		return leftTime;
	}

	public String getBoardNo() {
		return boardNo;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getCategory() {
		return category;
	}
	
	public String getUploaderNickname() {
		return uploaderNickname;
	}
	
	public String getSize(int idx) {
		return fileList.get(idx).getFileSize();
	}
	
	public int getFileListSize() {
		return fileList.size();
	}
}
