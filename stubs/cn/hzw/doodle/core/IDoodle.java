// Stand-in for the Doodle library (cn.hzw.doodle, not served by any registry): only what this app uses;
// the doodle board that the listener callbacks hand back.
package cn.hzw.doodle.core;

public interface IDoodle {
    void addItem(IDoodleItem item);

    int getItemCount();

    int getRedoItemCount();

    boolean undo();

    boolean redo(int step);

    void save();
}
