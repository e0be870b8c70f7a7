package app.launch;

/**
 * Notch（物理刘海）高度检测结果回调。
 */
public interface NotchResultCallback {

    /**
     * @param notchHeight 刘海高度（像素），0 表示无刘海
     */
    void onComplete(int notchHeight);
}
