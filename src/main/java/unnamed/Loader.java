package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The boot loader: one step a call of run, while GameController loads the rest beside it. Also
 * reads the data tables the level loaders ship with.
 */
public final class Loader {
    private static final int STEPS = 3;
    private static Loader instance;
    private int step;

    public static Loader getInstance() {
        if (instance == null) {
            instance = new Loader();
        }
        return instance;
    }

    public void run() {
        switch (step) {
            case 0:
                Attributes.getInstance();
                break;
            case 1:
                ScreenManager.getInstance().closeAllScreens();
                break;
            case 2:
                EventQueue.clear();
                break;
            default:
                return;
        }
        ++step;
    }

    public boolean isDone() {
        return step >= STEPS;
    }

    /**
     * A table resource: one row a line, numbers separated by commas, '#' starting a comment. A
     * missing resource gives no rows.
     */
    static int[][] readTable(String path) {
        InputStream in = Loader.class.getResourceAsStream(path);
        if (in == null) {
            return new int[0][];
        }
        Vector rows = new Vector();
        Vector row = new Vector();
        StringBuffer number = new StringBuffer();
        boolean comment = false;
        try {
            int c;
            do {
                c = in.read();
                if (c == '\n' || c == -1) {
                    endNumber(number, row);
                    if (!row.isEmpty()) {
                        rows.addElement(toInts(row));
                        row.removeAllElements();
                    }
                    comment = false;
                } else if (comment) {
                    continue;
                } else if (c == '#') {
                    comment = true;
                } else if (c == ',') {
                    endNumber(number, row);
                } else if (c == '-' || (c >= '0' && c <= '9')) {
                    number.append((char) c);
                }
            } while (c != -1);
        } catch (IOException e) {
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        int[][] table = new int[rows.size()][];
        rows.copyInto(table);
        return table;
    }

    private static void endNumber(StringBuffer number, Vector row) {
        if (number.length() > 0) {
            row.addElement(new Integer(Integer.parseInt(number.toString())));
            number.setLength(0);
        }
    }

    private static int[] toInts(Vector row) {
        int[] values = new int[row.size()];
        for (int i = 0; i < values.length; ++i) {
            values[i] = ((Integer) row.elementAt(i)).intValue();
        }
        return values;
    }
}
