package unnamed;

final class LoaderThread extends Thread {
    public void run() {}
}
