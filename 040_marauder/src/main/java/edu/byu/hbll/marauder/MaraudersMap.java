/*
 * Shows a floor-plan image in a JavaFX window with the database's pins drawn over it. The user can
 * pan and zoom the map, add, remove and drag pins, and record signal scans at a pin, while the
 * device's estimated position is tracked. Background daemon threads do the slow work: one rescans
 * every five seconds, asks the learner which pin the signals match and draws the route from there
 * to the pin id typed in the goal box; one reloads pins every ten seconds; and short-lived ones
 * run the database work that clicks start. Those threads share the pin caches, so the caches are
 * concurrent maps and each scene-graph change the threads make is queued with Platform.runLater.
 */
package edu.byu.hbll.marauder;

import edu.byu.hbll.marauder.db.Dao;
import edu.byu.hbll.marauder.db.Pin;
import edu.byu.hbll.marauder.db.Signal;
import edu.byu.hbll.marauder.scan.ScanUtils;
import edu.byu.hbll.marauder.scan.Scanner;

import java.io.BufferedWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.text.TextBoundsType;
import javafx.stage.Stage;
import javafx.util.Duration;

public class MaraudersMap extends Application {

	/**
	 * Static because JavaFX's launch creates its own instance of this class, so main stores these
	 * before launching for start and the handlers to read.
	 */
	public static Dao db;
	public static Configuration config;
	private Scanner scanner;
	private MarauderLearner learner;
	private PathFinder finder;
	private Pane pane;
	private ImageView imageView;
	/**
	 * Shared by panning and pin dragging, which Ctrl keeps apart: it holds either the offset
	 * between pane translation and mouse, or the last mouse point during a Ctrl-drag of a pin.
	 */
	private Delta dragDelta = new Delta();
	private String mapName = "hbll-2d";
	/**
	 * Pins as last drawn and their shape groups, both keyed by pin id; updatePin keeps the two
	 * maps in step with the database.
	 */
	private Map<Integer, Pin> pins = new ConcurrentHashMap<>();
	private Map<Integer, Group> pinGroups = new ConcurrentHashMap<>();
	private Circle currentPosition;
	private Group outerPath = new Group();
	private volatile TextField goalBox;
	/**
	 * Flipped by plain clicks on a pin, and the capture loop runs while it is true. Because there
	 * is one flag for all pins, only one pin records at a time, and a click on any pin stops it.
	 */
	private volatile boolean capturing;
	/**
	 * Set while a pin is Ctrl-dragged. It pauses updatePin so the periodic refresh does not snap
	 * the pin back, and it keeps the click that ends the drag from toggling capture.
	 */
	private volatile boolean dragging = false;

	public static void main(String[] args) throws Exception {
		config = new Configuration(args);
		db = config.getDb();
		launch(args);
	}

	@Override
	public void start(Stage stage) throws Exception {
		scanner = ScanUtils.getScanner();
		learner = new MarauderLearner(config);
		finder = new PathFinder(config);
		pane = new Pane();
		initMap();

		Group group = new Group();
		group.getChildren().add(pane);

		Scene scene = new Scene(group, 800, 600);

		stage.setTitle("Marauder's Map");
		stage.setScene(scene);
		stage.sizeToScene();
		stage.show();

		hackMapPosition();

		// handle events
		scene.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> press(e));
		// Scene filters run before the filters on pins and on the map image, so panning sees every
		// press and drag; it ignores Ctrl so that Ctrl-drags move pins instead.
		scene.addEventFilter(MouseEvent.MOUSE_DRAGGED, e -> drag(e));
		scene.addEventFilter(ScrollEvent.SCROLL, e -> zoom(e));
		initPositionDetector();
		initDumpPin();
		initGoalBox();
		initPathFinder();
		initPinPainter();
	}

	private void initPinPainter() {
		Thread t = new Thread(() -> updatePins());
		t.setDaemon(true);
		t.start();
	}

	private void initPathFinder() {
		pane.getChildren().add(outerPath);
	}

	private void initMap() {
		imageView = new ImageView(
				new Image(this.getClass().getClassLoader().getResourceAsStream("map/hbll-2d.png")));
		imageView.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> addPin(e));
		pane.getChildren().add(imageView);
	}

	// zooms out step by step to bring the map into the initial view
	private void hackMapPosition() {
		// Eight zoom-outs by 1.2 leave the scale at about 0.23 (1/1.2^8). Each one is centred on
		// scene point (-80, 70), so the map also shifts.
		for (int i = 0; i < 8; ++i) {
			zoom(-1, -80, 70);
		}
	}

	private void initPositionDetector() {
		currentPosition = new Circle(24);
		currentPosition.setFill(Color.BLUE);
		currentPosition.setOpacity(0.5);
		pane.getChildren().add(currentPosition);
		Thread t = new Thread(() -> this.currentPosition());
		t.setDaemon(true);
		t.start();
	}

	private void currentPosition() {
		try {
			// Each round pulses the marker and turns it purple while scanning, then moves it and
			// turns it blue when the learner names a pin. A null result leaves the marker purple
			// and where it was.
			while (true) {
				FadeTransition ft = createPinActive(currentPosition);
				Platform.runLater(() -> ft.play());
				Platform.runLater(() -> setClassifying());
				List<Signal> signals = scanner.scan();
				Pin positionPin = learner.classify(signals);
				if (positionPin != null) {
					Platform.runLater(() -> setCurrentPosition(positionPin));
				}
				Platform.runLater(() -> ft.jumpTo(Duration.ZERO));
				Platform.runLater(() -> ft.stop());
				if (positionPin != null) {
					try {
						// A goal box that does not hold an integer just skips drawing, and other
						// failures here are printed while the loop goes on. An exception anywhere
						// else in the loop ends it.
						drawPath(positionPin.getPinId(), Integer.parseInt(goalBox.getText()));
					} catch (NumberFormatException e) {
						// do nothing
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Thread.sleep(5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins consecutive pins with lines, so a path of n pins gives n-1 lines. An empty or one-pin
	 * path draws nothing but still clears the old path; the two queued steps run in order.
	 */
	private void drawPath(int startPinId, int goalPinId) {
		List<Pin> path = finder.findPath(startPinId, goalPinId);
		Group pathGroup = new Group();
		for (int i = 0; i < path.size() - 1; i++) {
			Pin current = path.get(i);
			Pin next = path.get(i + 1);
			Line line = new Line(current.getX(), current.getY(), next.getX(), next.getY());
			pathGroup.getChildren().add(line);
		}
		Platform.runLater(() -> outerPath.getChildren().clear());
		Platform.runLater(() -> outerPath.getChildren().add(pathGroup));
	}

	private void setClassifying() {
		currentPosition.setFill(Color.PURPLE);
	}

	private void setCurrentPosition(Pin pin) {
		currentPosition.setFill(Color.BLUE);
		currentPosition.setCenterX(pin.getX());
		currentPosition.setCenterY(pin.getY());
	}

	/**
	 * Visits the union of cached ids and the database's ids, so pins deleted from the database are
	 * still checked and their shapes removed. Failures are printed and retried next round; only an
	 * interrupt ends the loop.
	 */
	private void updatePins() {
		while (true) {
			try {
				Set<Integer> pinIds = new HashSet<>(pins.keySet());
				pinIds.addAll(db.getPinIds(mapName));
				for (int pinId : pinIds) {
					updatePin(pinId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(10_000);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	private void initDumpPin() {
		// Placed at (700, 300) in pane coordinates, so it pans and zooms with the map; clicking it
		// runs dumpData on the FX thread.
		Rectangle r = new Rectangle(200, 50, Color.AQUAMARINE);
		r.setX(700);
		r.setY(300);
		Text text = new Text("Dump Data");
		text.setFont(new Font(24));
		text.setBoundsType(TextBoundsType.VISUAL);
		text.setX(720);
		text.setY(340);
		Group group = new Group(r, text);
		group.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> dumpData());
		Platform.runLater(() -> pane.getChildren().add(group));
	}

	private void initGoalBox() {
		// Holds the goal pin id that the position loop reads, placed at (2850, 650) in pane
		// coordinates.
		goalBox = new TextField("1");
		goalBox.setLayoutX(2850);
		goalBox.setLayoutY(650);
		Platform.runLater(() -> pane.getChildren().add(goalBox));
	}

	private void dumpData() {
		try {
			String csv = db.getDataSetCsv();
			// Names the file to the second in the working directory; a second dump within the same
			// second overwrites the first.
			String filename = "dataSet." + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
					+ ".csv";
			try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(filename))) {
				writer.write(csv);
			}
			System.out.println("Dumped data set to " + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so the refresh, capture, add and remove threads cannot interleave their
	 * compare-and-update of the two maps. A pin gone from the database loses its group, a new pin
	 * gets one, and a changed pin replaces the cached pin and has its shapes moved.
	 */
	public synchronized void updatePin(int pinId) {
		if (dragging) {
			return;
		}
		try {
			Pin oldPin = pins.get(pinId);
			Pin newPin = db.getPin(pinId);
			Group oldPinGroup = pinGroups.get(pinId);
			boolean modified = !Pin.areSame(oldPin, newPin);
			if (modified) {
				if (oldPin != null && newPin == null) {
					pins.remove(pinId);
					pinGroups.remove(pinId);
					Group pinGroupRemove = oldPinGroup;
					Platform.runLater(() -> pane.getChildren().remove(pinGroupRemove));
				} else if (oldPin == null && newPin != null) {
					Group newPinGroup = createPinGroup(newPin);
					pins.put(pinId, newPin);
					pinGroups.put(pinId, newPinGroup);
					Platform.runLater(() -> pane.getChildren().add(newPinGroup));
				} else {
					// For a changed pin, the cached pin is replaced and the existing group's
					// shapes are moved and relabelled.
					pins.put(pinId, newPin);
					Platform.runLater(() -> updatePinGroup(newPin));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updatePinGroup(Pin pin) {
		Group group = pinGroups.get(pin.getPinId());
		if (group != null) {
			// Relies on createPinGroup's child order: circle first, text second.
			Circle c = (Circle) group.getChildren().get(0);
			Text t = (Text) group.getChildren().get(1);
			c.setCenterX(pin.getX());
			c.setCenterY(pin.getY());
			t.setText(pin.getPinId() + "\n" + pin.getInstanceCount());
			// Re-centres the label, since the new instance count may change its width.
			t.setX(pin.getX() - t.getBoundsInLocal().getWidth() / 2);
			t.setY(pin.getY() - 4);
		}
	}

	/**
	 * The group id holds the pin id as text, which the handlers parse back. A plain click toggles
	 * capture, a Ctrl+Shift click removes the pin, Ctrl press and drag move it, and the click
	 * ending a drag saves it. Capture is added before save, so it still sees dragging set and
	 * ignores that click.
	 */
	public Group createPinGroup(Pin pin) {
		Circle circle = new Circle(16);
		circle.setFill(Color.GREEN);
		circle.setOpacity(0.5);
		circle.setCenterX(pin.getX());
		circle.setCenterY(pin.getY());

		Text text = new Text(pin.getPinId() + "\n" + pin.getInstanceCount());
		text.setFont(new Font(10));
		text.setBoundsType(TextBoundsType.VISUAL);
		// Two-line label (id, then instance count), centred on x by half its visual width, with y
		// set 4 above the pin centre.
		text.setX(pin.getX() - text.getBoundsInLocal().getWidth() / 2);
		text.setY(pin.getY() - 4);

		Group group = new Group(circle, text);
		group.setId(pin.getPinId() + "");
		group.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> capture(e));
		group.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> removePin(e));
		group.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> press2(e));
		group.addEventFilter(MouseEvent.MOUSE_DRAGGED, e -> drag2(e));
		group.addEventFilter(MouseEvent.MOUSE_CLICKED, e -> save(e));
		return group;
	}

	/**
	 * Runs off the FX thread and draws the new pin at once through updatePin instead of waiting
	 * for the refresh. A database error is rethrown unchecked and ends that thread.
	 */
	public void addPin(double x, double y) {
		try {
			Pin pin = db.addPin(mapName, x, y);
			updatePin(pin.getPinId());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private void removePin(MouseEvent event) {
		if (event.getButton() == MouseButton.PRIMARY && event.isControlDown() && event.isShiftDown()) {
			Group group = (Group) event.getSource();
			int pinId = Integer.parseInt(group.getId());
			runAsync(() -> removePin(pinId));
		}
	}

	/**
	 * After the delete, updatePin finds the pin missing and removes its shapes.
	 */
	public void removePin(int pinId) {
		try {
			db.removePin(pinId);
			updatePin(pinId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void addPin(MouseEvent event) {
		if (event.getButton() == MouseButton.PRIMARY && event.isControlDown() && !event.isShiftDown()) {
			// Local to the image view, which sits at the pane origin, so these are map coordinates
			// whatever the zoom or pan.
			double x = event.getX();
			double y = event.getY();
			runAsync(() -> addPin(x, y));
		}
	}

	private void capture(MouseEvent event) {
		if (event.getButton() == MouseButton.PRIMARY && !event.isControlDown() && !event.isShiftDown() && !dragging) {
			capturing = !capturing;
			if (capturing) {
				Group group = (Group) event.getSource();
				Pin pin = pins.get(Integer.parseInt(group.getId()));
				runAsync(() -> capture(pin));
			}
		}
	}

	private void capture(Pin pin) {
		Group group = pinGroups.get(pin.getPinId());
		Circle circle = (Circle) group.getChildren().get(0);

		Animation pinAnimation = createPinActive(circle);
		Platform.runLater(() -> circle.setFill(Color.ORANGERED));
		Platform.runLater(() -> pinAnimation.play());
		try {
			// Each pass stores one instance with all of its scanned signals, then refreshes the
			// pin's instance count, until a later click clears capturing. An exception stops
			// capture and resets the flag.
			while (capturing) {
				List<Signal> signals = scanner.scan();
				int instanceId = db.addInstance(pin.getPinId());
				for (Signal signal : signals) {
					db.addSignal(instanceId, signal.getAddress(), signal.getStrength());
				}
				System.out.println(LocalDateTime.now() + " - pinId:" + pin.getPinId() + ", instanceId:" + instanceId
						+ ", signals:" + signals.size());
				updatePin(pin.getPinId());
			}
		} catch (Exception e) {
			capturing = false;
			e.printStackTrace();
		}
		// Jumping to the start resets the opacity to 0.5 before stopping, and then the normal
		// green fill returns.
		Platform.runLater(() -> pinAnimation.jumpTo(Duration.ZERO));
		Platform.runLater(() -> pinAnimation.stop());
		Platform.runLater(() -> circle.setFill(Color.GREEN));
	}

	private FadeTransition createPinActive(Circle circle) {
		// Pulses the opacity from 0.5 to 0.1 and back, each leg 500 ms, until stopped.
		FadeTransition ft = new FadeTransition(Duration.millis(500), circle);
		ft.setFromValue(0.5);
		ft.setToValue(0.1);
		ft.setCycleCount(Animation.INDEFINITE);
		ft.setAutoReverse(true);
		return ft;
	}

	private void runAsync(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void zoom(ScrollEvent event) {
		zoom(event.getDeltaY(), event.getSceneX(), event.getSceneY());
	}

	/**
	 * Scales by 1.2 per step: in for a zero or positive delta, out for a negative one. The pane
	 * also shifts so the point under the cursor stays put, because the pane scales about its own
	 * centre. Example: with the cursor 100 px right of centre, zooming in gives f = 0.2, so that
	 * point would drift to 120 px and translateX drops by 20; zooming out gives f ≈ -0.167.
	 */
	private void zoom(double deltaX, double sceneX, double sceneY) {
		double delta = 1.2;
		double scale = pane.getScaleX();
		double oldScale = scale;
		if (deltaX < 0) {
			scale /= delta;
		} else {
			scale *= delta;
		}
		double f = (scale / oldScale) - 1;
		double dx = (sceneX - (pane.getBoundsInParent().getWidth() / 2 + pane.getBoundsInParent().getMinX()));
		double dy = (sceneY - (pane.getBoundsInParent().getHeight() / 2 + pane.getBoundsInParent().getMinY()));
		pane.setScaleX(scale);
		pane.setScaleY(scale);
		pane.setTranslateX(pane.getTranslateX() - f * dx);
		pane.setTranslateY(pane.getTranslateY() - f * dy);
	}

	private void press(MouseEvent event) {
		if (event.isPrimaryButtonDown() && !event.isControlDown()) {
			// Keeps the mouse-to-translation offset so that dragging holds the same map point
			// under the cursor.
			dragDelta.x = pane.getTranslateX() - event.getX();
			dragDelta.y = pane.getTranslateY() - event.getY();
		}
	}

	private void drag(MouseEvent event) {
		if (event.isPrimaryButtonDown() && !event.isControlDown()) {
			pane.setTranslateX(event.getX() + dragDelta.x);
			pane.setTranslateY(event.getY() + dragDelta.y);
		}
	}

	private void press2(MouseEvent event) {
		if (event.isPrimaryButtonDown() && event.isControlDown()) {
			// Records the mouse point in the group's coordinates; drag2 moves the shapes by each
			// change from it.
			dragDelta.x = event.getX();
			dragDelta.y = event.getY();
		}
	}

	private void drag2(MouseEvent event) {
		if (event.isPrimaryButtonDown() && event.isControlDown()) {
			dragging = true;
			double dx = event.getX() - dragDelta.x;
			double dy = event.getY() - dragDelta.y;
			Group group = (Group) event.getSource();
			Circle c = (Circle) group.getChildren().get(0);
			Text t = (Text) group.getChildren().get(1);
			c.setCenterX(c.getCenterX() + dx);
			c.setCenterY(c.getCenterY() + dy);
			t.setX(t.getX() + dx);
			t.setY(t.getY() + dy);
			dragDelta.x = event.getX();
			dragDelta.y = event.getY();
			event.consume();
		}
	}

	private void save(MouseEvent event) {
		if (dragging) {
			Group group = (Group) event.getSource();
			Circle c = (Circle) group.getChildren().get(0);
			// Only the circle centre is saved, on a background thread; the label is placed from
			// the pin position whenever it is built or updated.
			runAsync(() -> db.updatePinPosition(Integer.parseInt(group.getId()), c.getCenterX(), c.getCenterY()));
			dragging = false;
			event.consume();
		}
	}

	class Delta {
		double x, y;
	}

}
