/*
 * Prints four folder settings loaded for this class. When exactly two arguments are given, it
 * downloads the URL in the first to the path in the second. It then opens a window holding a
 * folder field prefilled with the user-data setting.
 */
import com.mivara.uielements.JDirectoryField;
import com.mivara.utils.AppProperties;
import com.mivara.utils.ArgumentParser;
import com.mivara.utils.FileDownloader;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Example
 * Uses each part of the library once: arguments, settings, a download and a folder field.
 * Usage: java -cp target/classes examples/Example.java [url destination]
 */
public class Example {
    public static void main(String[] args) throws Exception {
        ArgumentParser arguments = new ArgumentParser(args);
        AppProperties props = new AppProperties(Example.class);
        for (String key : new String[] {AppProperties.RUNTIMEDIR, AppProperties.SHAREDDIR,
                "app.datadir", AppProperties.USERDATA}) {
            System.out.println(key + " = " + props.get(key));
        }
        // Any other argument count skips the download, so a run with no arguments only prints
        // settings and shows the window.
        if (arguments.count() == 2) {
            FileDownloader.get(arguments.get(0), arguments.get(1));
            System.out.println("Downloaded " + arguments.get(0) + " to " + arguments.get(1));
        }
        // Swing components are built on the event dispatch thread; main returns at once, and
        // closing the frame ends the JVM.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("JDirectoryField");
            JDirectoryField field = new JDirectoryField();
            field.setText(props.get(AppProperties.USERDATA));
            frame.add(field);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.pack();
            frame.setVisible(true);
        });
    }
}
