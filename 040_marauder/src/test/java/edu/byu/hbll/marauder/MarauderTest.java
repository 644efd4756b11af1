/*
 * Seeds a fresh database with two pins and six readings each, and runs MarauderLearner.main to
 * write the model file. One test classifies readings with that model. The other starts an Xvfb
 * display and the map program. It checks the position circle, control-clicks the map to add a pin,
 * then clicks the pin to start and stop a capture. The static fields set in train are shared by
 * both tests, and drop removes the database afterwards.
 */
package edu.byu.hbll.marauder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.byu.hbll.marauder.db.Dao;
import edu.byu.hbll.marauder.db.Pin;
import edu.byu.hbll.marauder.db.Signal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Circle;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The learner trained on readings in MariaDB, and the map window (under Xvfb, display $DISPLAY)
 * scanning through the airport stand-in in stubs/airport.
 */
class MarauderTest {

  private static String[] args;
  private static Dao db;
  private static Pin east;
  private static Pin west;

  @BeforeAll
  static void train() throws Exception {
    args = Databases.newConfig("marauder");
    db = new Configuration(args).getDb();
    east = db.addPin("hbll-2d", 400, 400);
    west = db.addPin("hbll-2d", 2000, 1500);
    // East is strong on the first address (40 to 45) and weak on the second (10); west is the
    // mirror image, so the two pins are easy to tell apart.
    for (int i = 0; i < 6; i++) {
      reading(east, 40 + i, 10);
      reading(west, 10, 40 + i);
    }
    // The learner writes its model under this directory, which the first test then checks is
    // non-empty.
    Files.createDirectories(Path.of("src/main/resources"));
    MarauderLearner.main(args);
  }

  private static void reading(Pin pin, double first, double second) throws Exception {
    int instanceId = db.addInstance(pin.getPinId());
    db.addSignal(instanceId, "aa:00:00:00:00:01", first);
    db.addSignal(instanceId, "aa:00:00:00:00:02", second);
  }

  @AfterAll
  static void drop() throws Exception {
    Databases.drop(args);
  }

  @Test
  void theModelTrainedOnTheReadingsClassifiesAReading() throws Exception {
    assertTrue(Files.size(Path.of("src/main/resources/pin.model.bzip")) > 0);
    MarauderLearner learner = new MarauderLearner(new Configuration(args));
    // 42 and 11 lie close to east's readings, and 12 and 43 close to west's.
    assertEquals(east.getPinId(), learner.classify(List.of(new Signal("aa:00:00:00:00:01", 42),
        new Signal("aa:00:00:00:00:02", 11))).getPinId());
    assertEquals(west.getPinId(), learner.classify(List.of(new Signal("aa:00:00:00:00:01", 12),
        new Signal("aa:00:00:00:00:02", 43))).getPinId());
  }

  @Test
  void theMapShowsThePositionAndCapturesReadingsForAPlacedPin() throws Exception {
    // the display ends with its last client, this JVM: stopping it sooner would end the JVM with it
    new ProcessBuilder("Xvfb", System.getenv("DISPLAY"), "-nolisten", "tcp", "-terminate").start();
    // what the airport tool reports: signal strengths 42 and 12 over the noise floor of -92
    Files.writeString(Path.of(System.getenv("AIRPORT_NETWORKS")),
        "BYUSecure aa:00:00:00:00:01 -50\nBYUGuest aa:00:00:00:00:02 -80\n");
    // For a display such as ":99", substring(1) gives "99" and the socket /tmp/.X11-unix/X99; the
    // wait ensures the X server is up before the window opens.
    Path socket = Path.of("/tmp/.X11-unix/X" + System.getenv("DISPLAY").substring(1));
    waitFor(() -> Files.exists(socket) ? true : null);
    Thread program = new Thread(() -> {
      try {
        MaraudersMap.main(args);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    // As a daemon thread it does not keep the JVM alive once the tests end.
    program.setDaemon(true);
    program.start();
    // Waits for the first window, then takes the first child of its root Group as the pane holding
    // the map, the circle and the pins.
    Parent pane = waitFor(() -> Window.getWindows().isEmpty() ? null
        : (Parent) ((Group) ((Stage) Window.getWindows().get(0)).getScene().getRoot()).getChildren().get(0));

    Circle position = onFx(() -> (Circle) pane.getChildrenUnmodifiable().stream()
        .filter(n -> n instanceof Circle).findFirst().get());
    // The stub reports strengths 42 and 12, which the model places at east, so the circle must
    // move to east's (400, 400).
    waitFor(() -> onFx(() -> position.getCenterX() == 400 && position.getCenterY() == 400 ? true : null));

    ImageView map = onFx(() -> (ImageView) pane.getChildrenUnmodifiable().get(0));
    // A control-click on the map adds a pin, which must appear as the third pin id of hbll-2d.
    onFx(() -> fire(map, true));
    int pinId = waitFor(() -> db.getPinIds("hbll-2d").size() == 3 ? db.getPinIds("hbll-2d").get(2) : null);
    // A pin's node is found by an id equal to its pin id as text.
    Node pin = waitFor(() -> onFx(() -> pane.getChildrenUnmodifiable().stream()
        .filter(n -> (pinId + "").equals(n.getId())).findFirst().orElse(null)));
    onFx(() -> fire(pin, false));
    // The first plain click starts a capture; waiting for two instances shows that readings are
    // being recorded.
    waitFor(() -> db.getPin(pinId).getInstanceCount() >= 2 ? true : null);
    onFx(() -> fire(pin, false));
    long captured = -1;
    // Reads the count once a second, up to ten times, until two reads agree, so a reading already
    // under way can land before the count is compared.
    for (int i = 0; i < 10 && captured != db.getPin(pinId).getInstanceCount(); i++) {
      captured = db.getPin(pinId).getInstanceCount();
      Thread.sleep(1000);
    }
    assertEquals(captured, db.getPin(pinId).getInstanceCount(), "a second click stops the capture");
    // A row of the data set is one longer than the two network addresses it must hold.
    assertEquals(2, db.getDataSet()[1].length - 1, "each reading holds both networks");
  }

  /**
   * The ninth constructor argument is controlDown; the method returns true so it can serve as a
   * Callable for onFx.
   */
  private static boolean fire(Node target, boolean controlDown) {
    Event.fireEvent(target, new MouseEvent(MouseEvent.MOUSE_CLICKED, 10, 10, 10, 10, MouseButton.PRIMARY, 1,
        false, controlDown, false, false, false, false, false, false, false, true, null));
    return true;
  }

  /**
   * Node reads and events must run on the JavaFX thread, so the call is queued there and get
   * blocks until it ends, rethrowing any failure.
   */
  private static <T> T onFx(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<>(call);
    Platform.runLater(task);
    return task.get();
  }

  /**
   * Polls every 100 ms, up to 300 times (about 30 seconds); a null result means not ready yet.
   */
  private static <T> T waitFor(Callable<T> value) throws Exception {
    for (int i = 0; i < 300; i++) {
      T result = value.call();
      if (result != null) {
        return result;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("timed out");
  }
}
