package com.me.filestar;

/**
 * 화면 상태 관리 Class ( 플레이어, 기타화면, 전환화면 )
 * 24Bit를 사용하여 상태 값 관리
 */
public class ScreenState {
    public static  final int _PLAYER_NONE   = 0b00000001;   // 플레이어 없음
    public static  final int _PLAYER_MAX    = 0b00000010;   // 플레이어 전체 화면 ( 미니 X )
    public static  final int _PLAYER_MIN    = 0b00000100;   // 플레이어 미니 화면

    public static  final int _LANDSCAPE     = 0b00000010_00000000; // 화전 전환 LANDSCAPE 상태
    public static  final int _PORTRAIT      = 0b00000001_00000000; // 화전 전환 PORTRAIT 상태
    private int nState = 0; // 화면 상태 class 생성 시 0 으로 초기화

    /**
     * Each mask keeps every bit except one byte: _PLAYER_CLEAR drops the low byte that holds
     * player flags, and _SWITCHING_CLEAR drops the second byte that holds orientation flags.
     */
    public  static final int _PLAYER_CLEAR = 0b11111111_11111111_11111111_00000000; // 플레이어 상태 초기화
    public  static final int _SWITCHING_CLEAR = 0b11111111_11111111_00000000_11111111; // 화전 전환 상태 초기화

    /**
     * 상태 값 저장
     * @param nState 화면 상태값 24bit
     */
    public ScreenState( int nState ) {
        this.nState = nState;
    }

    /**
     * 저장된 상태 값 변경
     * @param nState 화면 상태값 24bit
     */
    public void setState( int nState ) {
        this.nState = nState;
    }

    /**
     * 저장된 상태 값 반환
     * @return 현재 상태 값
     */
    public int getState() {
        return nState;
    }

    /**
     * 플레이어 상태 추가
     * @param nState 플레이어 관련 상태만 변동( 기존 나머지 상태 값은 유지 )
     */
    public void setPlayerState( final int nState ) {
        // Clearing first means only one player flag stays set. Example: 0x0202 (landscape, full
        // player) with _PLAYER_MIN becomes 0x0200, then 0x0204.
        ClearPlayerState();
        this.nState = this.nState | nState;
    }

    /**
     * 화전 전환 상태 추가
     * @param nState 화전 전환 상태만 변동( 기존 나머지 상태 값은 유지 )
     */
    public void setSwitchState( final int nState ) {
        // Likewise, _PORTRAIT replaces _LANDSCAPE instead of being added to it.
        ClearSwitching();
        this.nState = this.nState | nState;
    }

    /**
     * 플레이어 상태 상태 초기화
     */
    private void ClearPlayerState() {
        nState = nState & _PLAYER_CLEAR; // 플레이어 상태 초기화
    }

    /**
     * 화전 전환 상태 초기화
     */
    private void ClearSwitching() {
        nState = nState & _SWITCHING_CLEAR; // 화전 전환 상태 초기화
    }
}
