/*
 * Stand-in for the Go engines of the "game" library, which can't be had here: one plain Go board
 * that the Pro and UB engine shadows share. Every answer is computed from the moves it was given.
 * Cells are 0 empty, 1 black, 2 white, at row * 19 + col.
 */
package com.obdevio.stubs;

import com.dalvinix.UBEngine06;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class GoBoard {
    static final int EMPTY = 0;
    static final int BLACK = 1;
    static final int WHITE = 2;
    static final int CELLS = 361;

    /** The game that both engines play on. */
    static GoBoard shared = new GoBoard(19, 0);

    final int size;
    final int komi;
    final byte[] cells = new byte[CELLS];
    final int[] captures = new int[3];
    /** The moves played, each {pos, colour}; the first turn of them make the position. */
    final List<int[]> record = new ArrayList<int[]>();
    int turn;
    int koPos = -1;
    int lastPos = -1;
    int lastTaken;
    int lastLiberties;
    /** Points added to black's total by PB_ChangePT. */
    int blackAdjust;
    int catchCount;
    int putCount;
    int playerColor;

    GoBoard(int size, int komi) {
        this.size = size;
        this.komi = komi;
    }

    boolean onBoard(int pos) {
        return pos >= 0 && pos < CELLS && pos / 19 < size && pos % 19 < size;
    }

    private List<Integer> neighbours(int pos) {
        List<Integer> n = new ArrayList<Integer>(4);
        int row = pos / 19, col = pos % 19;
        if (row > 0) n.add(pos - 19);
        if (row < size - 1) n.add(pos + 19);
        if (col > 0) n.add(pos - 1);
        if (col < size - 1) n.add(pos + 1);
        return n;
    }

    /** Fills group with the stones joined to pos and returns how many liberties they have. */
    private int liberties(byte[] b, int pos, List<Integer> group) {
        boolean[] seen = new boolean[CELLS];
        int libs = 0;
        group.add(pos);
        seen[pos] = true;
        for (int i = 0; i < group.size(); i++) {
            for (int n : neighbours(group.get(i))) {
                if (seen[n]) continue;
                if (b[n] == EMPTY) {
                    seen[n] = true;
                    libs++;
                } else if (b[n] == b[pos]) {
                    seen[n] = true;
                    group.add(n);
                }
            }
        }
        return libs;
    }

    int groupLiberties(int pos) {
        return liberties(cells, pos, new ArrayList<Integer>());
    }

    /**
     * Puts a stone of colour at pos on b. On IS_OK, out holds the stones taken, the ko point that
     * the opponent may not retake at once (-1 for none) and the liberties of the stone's group.
     */
    private int place(byte[] b, int pos, int color, int[] out) {
        if (!onBoard(pos)) return UBEngine06.IS_NOTPLACE;
        if (b[pos] != EMPTY) return UBEngine06.IS_PRESTONE;
        if (pos == koPos) return UBEngine06.IS_PAEPOS;
        b[pos] = (byte) color;
        int taken = 0, takenPos = -1;
        for (int n : neighbours(pos)) {
            List<Integer> group = new ArrayList<Integer>();
            if (b[n] == 3 - color && liberties(b, n, group) == 0) {
                for (int g : group) b[g] = EMPTY;
                taken += group.size();
                takenPos = n;
            }
        }
        List<Integer> own = new ArrayList<Integer>();
        int libs = liberties(b, pos, own);
        if (libs == 0) {
            b[pos] = EMPTY;
            return UBEngine06.IS_DANSU;
        }
        out[0] = taken;
        out[1] = (taken == 1 && own.size() == 1 && libs == 1) ? takenPos : -1;
        out[2] = libs;
        return UBEngine06.IS_OK;
    }

    private int step(int pos, int color) {
        int[] out = new int[3];
        int code = place(cells, pos, color, out);
        if (code == UBEngine06.IS_OK) {
            captures[color] += out[0];
            koPos = out[1];
            lastPos = pos;
            lastTaken = out[0];
            lastLiberties = out[2];
        }
        return code;
    }

    /** Plays a move; a move below the record's end drops the rest of the record. */
    int play(int pos, int color) {
        int code = step(pos, color);
        if (code == UBEngine06.IS_OK) {
            record.subList(turn, record.size()).clear();
            record.add(new int[] {pos, color});
            turn++;
        }
        return code;
    }

    /** Goes to move n of the record by replaying it from the start; returns the move reached. */
    int goTo(int n) {
        n = Math.max(0, Math.min(n, record.size()));
        Arrays.fill(cells, (byte) EMPTY);
        Arrays.fill(captures, 0);
        koPos = lastPos = -1;
        lastTaken = lastLiberties = 0;
        for (turn = 0; turn < n; turn++) {
            step(record.get(turn)[0], record.get(turn)[1]);
        }
        return turn;
    }

    boolean undo() {
        if (turn == 0) return false;
        goTo(turn - 1);
        return true;
    }

    int sideToMove() {
        return turn == 0 ? BLACK : 3 - record.get(turn - 1)[1];
    }

    /** The stones a move would take, or -1 when the move is refused. */
    int taking(int pos, int color) {
        int[] out = new int[3];
        return place(cells.clone(), pos, color, out) == UBEngine06.IS_OK ? out[0] : -1;
    }

    boolean isEye(int pos, int color) {
        if (!onBoard(pos) || cells[pos] != EMPTY) return false;
        for (int n : neighbours(pos)) {
            if (cells[n] != color) return false;
        }
        return true;
    }

    /** The engine's order: the legal points that are not its own eyes, most stones taken first. */
    List<Integer> candidates(int color) {
        List<Integer> points = new ArrayList<Integer>();
        int[] taken = new int[CELLS];
        for (int pos = 0; pos < CELLS; pos++) {
            taken[pos] = taking(pos, color);
            if (taken[pos] >= 0 && !isEye(pos, color)) points.add(pos);
        }
        points.sort((a, b) -> taken[b] - taken[a]);
        return points;
    }

    /** The engine's move for colour, or -1 for a pass. */
    int engineMove(int color) {
        List<Integer> points = candidates(color);
        return points.isEmpty() ? -1 : points.get(0);
    }

    /** The owner of each empty cell: the one colour that borders its region, else 0. */
    byte[] territory() {
        byte[] owner = new byte[CELLS];
        boolean[] seen = new boolean[CELLS];
        for (int start = 0; start < CELLS; start++) {
            if (!onBoard(start) || cells[start] != EMPTY || seen[start]) continue;
            List<Integer> region = new ArrayList<Integer>();
            region.add(start);
            seen[start] = true;
            int borders = 0;
            for (int i = 0; i < region.size(); i++) {
                for (int n : neighbours(region.get(i))) {
                    if (cells[n] != EMPTY) {
                        borders |= cells[n];
                    } else if (!seen[n]) {
                        seen[n] = true;
                        region.add(n);
                    }
                }
            }
            if (borders == BLACK || borders == WHITE) {
                for (int p : region) owner[p] = (byte) borders;
            }
        }
        return owner;
    }

    int count(byte[] board, int color) {
        int n = 0;
        for (byte c : board) {
            if (c == color) n++;
        }
        return n;
    }

    /** The totals: black's and white's territory (owner, from territory()) and captures, with komi for white. */
    int[] totals(byte[] owner) {
        return new int[] {count(owner, BLACK) + captures[BLACK] + blackAdjust,
                count(owner, WHITE) + captures[WHITE] + komi};
    }
}
