package edu.byu.hbll.marauder;

import edu.byu.hbll.marauder.db.Dao;
import edu.byu.hbll.marauder.db.Pin;
import edu.byu.hbll.marauder.db.Signal;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import weka.classifiers.Classifier;
import weka.classifiers.bayes.NaiveBayesUpdateable;
import weka.classifiers.functions.LibSVM;
import weka.classifiers.functions.MultilayerPerceptron;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.SerializationHelper;
import weka.core.WekaPackageManager;
import weka.core.converters.CSVLoader;

/**
 * Trains a pin classifier from the database data set and classifies signal readings with the
 * bundled model and its sample header.
 */
public class MarauderLearner {

  private Dao db;
  private Classifier pinModel;
  private Instances sample;

  public static void main(String[] args) throws Exception {
    Configuration config = new Configuration(args);
    MarauderLearner m = new MarauderLearner(config);
    m.train();
  }

  public MarauderLearner(Configuration config) throws Exception {
    this.db = config.getDb();
    // Both resources are files that train() writes; before the first training there is none.
    if (getClass().getClassLoader().getResource("pin.model.bzip") == null) {
      return;
    }
    try (InputStream in =
        new BZip2CompressorInputStream(
            getClass().getClassLoader().getResourceAsStream("pin.model.bzip"))) {
      pinModel = (Classifier) SerializationHelper.read(in);
    }

    try (InputStream in =
        new BZip2CompressorInputStream(
            this.getClass().getClassLoader().getResourceAsStream("sample.csv.bzip"))) {
      CSVLoader loader = new CSVLoader();
      loader.setSource(in);
      sample = loader.getDataSet();
      // The class is always the last column, both here and in the training CSV.
      sample.setClassIndex(sample.numAttributes() - 1);
    }
  }

  public void train() throws Exception {
    Object[][] dataSet = db.getDataSet();

    String dataSetCsv = db.dataSetToCsv(dataSet);

    CSVLoader loader = new CSVLoader();
    loader.setSource(new ByteArrayInputStream(dataSetCsv.getBytes()));
    Instances instances = loader.getDataSet();
    instances.setClassIndex(instances.numAttributes() - 1);

    Classifier model = svm();
    model.buildClassifier(instances);

    // This writes to a path relative to the working directory. The instance keeps its loaded model
    // until a new one is constructed.
    try (OutputStream out =
        new BZip2CompressorOutputStream(
            new FileOutputStream("src/main/resources/pin.model.bzip"))) {
      SerializationHelper.write(out, model);
    }

    Set<String> classes = new HashSet<>();
    // An empty data set fails here on dataSet[0].
    Object[][] sampleDataSet = new Object[instances.numClasses() + 1][dataSet[0].length];

    int index = 0;
    // Keeps the first row of each distinct class label, so the sample CSV carries every label that
    // classify() needs to map a prediction back to a name.
    for (int i = 0; i < dataSet.length; i++) {
      String clazz = (String) dataSet[i][dataSet[i].length - 1];
      if (!classes.contains(clazz)) {
        classes.add(clazz);
        sampleDataSet[index++] = dataSet[i];
      }
    }

    String sampleDataSetCsv = db.dataSetToCsv(sampleDataSet);

    try (OutputStream out =
        new BZip2CompressorOutputStream(
            new FileOutputStream("src/main/resources/sample.csv.bzip"))) {
      out.write(sampleDataSetCsv.getBytes());
    }
  }

  public Pin classify(List<Signal> signals) throws Exception {

    StringBuilder builder = new StringBuilder();
    // Feature columns are named 1..n and stand for device ids, so the header matches the training
    // columns.
    int featureCount = sample.numAttributes() - 1;

    for (int i = 1; i <= featureCount; i++) {
      builder.append(i + ",");
    }
    builder.append("pin\n");

    double[] strengths = new double[featureCount];
    // A device not heard in this reading gets a strength of 0.01.
    Arrays.fill(strengths, .01);

    for (Signal s : signals) {
      int deviceId = db.getDeviceId(s.getAddress());
      // Device ids above the feature count are skipped. Ids are 1-based, and an id of 0 or less
      // would index out of bounds.
      if (deviceId <= featureCount) {
        strengths[deviceId - 1] = s.getStrength();
      }
    }

    for (double s : strengths) {
      builder.append(s + ",");
    }
    // Placeholder class value so the CSV has a class column. It plays no part in the prediction.
    builder.append("pin" + 0);

    CSVLoader currentLoader = new CSVLoader();
    currentLoader.setSource(new ByteArrayInputStream(builder.toString().getBytes()));
    Instances currentInstances = currentLoader.getDataSet();
    currentInstances.setClassIndex(currentInstances.numAttributes() - 1);

    // The reading is read against the sample header, which carries every class value of the model.
    Instance current = currentInstances.instance(0);
    current.setDataset(sample);
    double pinId = this.pinModel.classifyInstance(current);
    // The predicted index is looked up in the sample's class values, so their order must match the
    // model's training header.
    String pinIdName = sample.classAttribute().value((int) pinId);

    // Labels have the form "pin<id>", e.g. "pin12" gives 12.
    int id = Integer.parseInt(pinIdName.substring("pin".length()));
    Pin pin = db.getPin(id);
    return pin;
  }

  public MultilayerPerceptron mlp() {

    MultilayerPerceptron mlp = new MultilayerPerceptron();
    mlp.setGUI(false);
    mlp.setAutoBuild(true);
    mlp.setBatchSize("100");
    mlp.setDebug(false); // a flag to do debugging output
    mlp.setDecay(false); // if the update of decay should occur
    mlp.setDoNotCheckCapabilities(false); // a flag to avoid the capabilities checks
    mlp.setHiddenLayers("a"); // defines what the hidden layers of the neural network should look
                          // like. Defaults to a; means that #nodes = (#attributes + #classes) / 2;
                          // i (#attributes); o (#classes); t (#attributes + #classes); 0 (no
                          // hidden nodes, so no hidden layer); numbers that specify the #nodes
    mlp.setLearningRate(0.3); // the learning rate
    mlp.setMomentum(0.2); // the momentum
    mlp.setNominalToBinaryFilter(true); // filters the dataset to binary values
    mlp.setNormalizeAttributes(true); // a flag to decide whether to normalize the attributes
    mlp.setNormalizeNumericClass(true); // a flag to decide whether to normalize the numeric classes
    mlp.setNumDecimalPlaces(2); // the number of decimal places used for output
    mlp.setReset(true); // a flag to decide whether the network should be reset
    mlp.setSeed(0); // the seed for random numbers
    mlp.setTrainingTime(500); // the number of training iterations
    mlp.setValidationSetSize(0); // the size of the validationset
    mlp.setValidationThreshold(20); // the threshold for safe validation error

    return mlp;
  }

  public NaiveBayesUpdateable naiveBayes() {

    NaiveBayesUpdateable nb = new NaiveBayesUpdateable();
    return nb;
  }

  @SuppressWarnings("deprecation")
  public Classifier svm() throws Exception {
    // Loads installed Weka packages so that LibSVM can be created by name.
    WekaPackageManager.loadPackages(false, true, false);
    LibSVM mSVM = (LibSVM) Class.forName("weka.classifiers.functions.LibSVM").newInstance();

    String options = ("-S 0 -K 0 -D 3 -G 0.0 -R 0.0 -N 0.5 -M 40.0 -C 1.0 -E 0.001 -P 0.1 -seed 1");
    String[] optionsArray = options.split(" ");
    mSVM.setOptions(optionsArray);

    return mSVM;
  }
}
