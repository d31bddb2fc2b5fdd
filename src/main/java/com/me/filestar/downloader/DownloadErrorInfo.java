/*
 * Holds an error code and turns Define.ERROR values into user-facing message strings.
 */
package com.me.filestar.downloader;

import com.me.filestar.define.Define;

public class DownloadErrorInfo {
    /**
     * Static, so every instance shares one message: setMessage on any instance changes what
     * getMessage returns for all of them.
     */
    static String message = "";
    int code = Define.ERROR.NO.get();
    /**
     * Indexed by Define.ERROR.get(), so each entry's position must match that number.
     */
    final String[] ERROR_MSG = {
            "WIFI를 사용할 수 없습니다.",                   //0
            "저장공간이 부족합니다.",                     //1
            "잘못된 다운로드 경로입니다.",                //2
            "NO ERROR",                                  //3
            "FTP 접속을 실패했습니다.",                   //4
            "InputStream Error",                         //5
            "파일쓰기를 실패했습니다.",                   //6
            "로그인을 해주세요.",                         //7
            "파일을 생성할 수 없습니다.",                 //8
            "파일에 접근할 수 없습니다.",                 //9
            "HTTP 접속을 실패했습니다.",                  //10
            "파일을 읽을 수 없습니다.",                   //11
            "응답이 없습니다.",                           //12
            "존재하지 않는 파일입니다."                   //13
    };

    public DownloadErrorInfo() {

    }

    public void setCode(int val) {
        code = val;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String msg) {
        message = msg;
    }

    /**
     * MESSAGE returns the shared free-text message. Any other value indexes ERROR_MSG, which
     * throws ArrayIndexOutOfBoundsException when get() is outside 0–13.
     */
    public String getErrorMsg(Define.ERROR error) {
        if(error == Define.ERROR.MESSAGE)
            return message;
        else
            return ERROR_MSG[error.get()];
    }

}
