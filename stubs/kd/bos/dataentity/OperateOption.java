// Stand-in for the platform's operation options; the in-memory store takes none.
package kd.bos.dataentity;

public class OperateOption {
    public static OperateOption create() { return new OperateOption(); }
}
