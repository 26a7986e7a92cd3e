/*
 * Java front end for a native engine for a board game played by placing black and white stones. It
 * holds the engine's result codes, cell and move values, play modes and replay flags as constants,
 * and declares the native methods that create and delete the engine, set and read the board, place
 * stones, step through recorded moves, run the engine's thinking and edit territory.
 */
package com.dalvinix;

import android.os.Build;

public class UBEngine06 {
	/**
	 * IS_OK is zero and every other IS_ code is negative, so a result below zero marks a failure.
	 */
	public static final int    IS_OK = 0;
	public static final int    IS_NOTPLACE = -1;
	public static final int    IS_COUNTOVER = -2;
	public static final int    IS_PRESTONE = -4;
	public static final int    IS_PAEPOS = -5;
	public static final int    IS_DANSU	= -6;
	public static final int    IS_NOSTONE	= -7;

	/**
	 * The two move codes are negative, so they can never be confused with the cell values 0, 1 and
	 * 2.
	 */
	public static final int    SS_MOVE_PASS = -1;
	public static final int    SS_MOVE_THROW = -2;
	public static final int    SS_EMPTY =  0;
	public static final int    SS_BLACK =  1;
	public static final int    SS_WHITE =  2;

	/**
	 * SS_ST_TSUME has the same value as SS_NONE (-1), so a stored -1 alone does not tell the two
	 * apart.
	 */
	public static final int    SS_NONE =  -1;
	public static final int    SS_ST_NONE =     0;
	public static final int    SS_ST_REPLAY =   1;
	public static final int    SS_ST_EDIT_TERR= 2;
	public static final int    SS_ST_EDIT   =   3;
	public static final int    SS_ST_PLAY   =   4;
	public static final int    SS_ST_NETPLAY =  5;
	public static final int    SS_ST_INTERNETPLAY  =  6;
	public static final int    SS_ST_TSUME  = -1;
	public static final int    SS_ST_AUTOPLAY  = 40;

	//SS_STATUS
	public static final int    SS_REPLAY_START  = 4096;
	/**
	 * Both replay flags are single bits (4096 is 1<<12 and 8192 is 1<<13), so they can be OR-ed
	 * together and tested one at a time.
	 */
	public static final int    SS_REPLAY_END  = 8192;

    static {
    	// The library is loaded only below Android M (API 23); from M on, this block loads
    	// nothing.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
    		System.loadLibrary("ubengine06");
    	}
    }

    /**
     * Every method from here on is native and has no Java body.
     */
    public native int SS_CreateEngine();
    public native void SS_DeleteEngine();
    public native void SS_SetIniBoard(byte board[]);
    public native void SS_GetIniBoard(byte board[]);
    public native int SS_GetComColor();
    public native int SS_GetComLevel();
    public native int SS_GetHandicap();
    public native int SS_GetDom();
    public native int SS_GetBoardSize();
    public native void SS_GetBoard(byte board[]);
    public native void SS_SetBoard(byte board[]);
    public native int SS_GetCurrentPlayer();
    public native int SS_GetCurrentNum();
    public native int SS_GetCurrentPos();
    public native void SS_SetPlayInfo(int comcolor, int comLevel, int handicap, int dom, int currentplayer, int turn);
    public native void SS_GetPlayInfo(int Game[]);
    public native int SS_PutStone(int col, int row, int color);
    public native int SS_InitMoveKifu(int n_turn);
    public native void SS_GetKifuMove(int n, int posv[]);

    public native int SS_GetPassCount();
    public native void SS_Retract();
    public native void SS_SetStatus(int status);
    public native int SS_GetStatus();
    public native int SS_GetMove(int move[]);
    public native int SS_GetTurn();
    public native void SS_SetTurn(int iTurn);
    public native int SS_IsThinking();
    public native int SS_StartThink();
    public native void SS_StopThink();
    public native void SS_NextTurn();
    public native int SS_Replay(int stat);
    public native int SS_Replay_Add(int turn);
    public native int SS_GetTimeToNum(int iColor, int tln);
    public native int SS_GetDeadToNum(int iColor, int tln);
    public native int SS_GetKifuSize();
    public native int SS_GetDeadCount(int iColor);

    public native void SS_ExitEditBoard(int sw);
    public native void SS_OnEditBoard();
    public native void SS_GetTerritory(byte territory[]);

}
