/*
 * Sends Logback events to a Kafka topic without making the logging thread wait on Kafka. The
 * appender's setters must be called before start, which builds a producer, a bounded queue and one
 * sender thread from them. append formats each event with the layout and offers the text to the
 * queue. The sender thread takes messages from the queue one at a time and sends each with logName
 * as its key. stop clears run and interrupts that thread, and the thread then closes the producer.
 */
package edu.byu.hbll.logback.kafka;

import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import java.io.IOException;
import java.io.StringReader;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;

public class KafkaAppender extends AppenderBase<ILoggingEvent> {

  /**
   * Passed to the producer as linger.ms, so a batch may wait up to this many milliseconds to fill
   * before it is sent.
   */
  public static final int DEFAULT_MAX_BATCH_DELAY = 100;
  // max batch size in bytes
  public static final int DEFAULT_MAX_BATCH_SIZE = 65536;
  public static final String DEFAULT_COMPRESSION_TYPE = "lz4";
  /**
   * Passed as max.block.ms, the most time a producer send may block, for example while topic
   * metadata is unavailable.
   */
  public static final int DEFAULT_MAX_BLOCK_MS = 1000;
  /**
   * Bounds the messages waiting between append and the sender thread; once it is full, new
   * messages are dropped.
   */
  public static final int DEFAULT_QUEUE_CAPACITY = 10000;

  private int batchSize = DEFAULT_MAX_BATCH_SIZE;
  private int maxBatchDelay = DEFAULT_MAX_BATCH_DELAY;
  private int maxBlockMillis = DEFAULT_MAX_BLOCK_MS;
  private String compressionType = DEFAULT_COMPRESSION_TYPE;
  private int queueCapacity = DEFAULT_QUEUE_CAPACITY;
  private boolean useSsl = false;

  private String kafkaServers;
  private String kafkaProducerProperties;
  private String topic;
  private String logName;
  private PatternLayout layout;

  private KafkaProducer<String, String> producer;
  private BlockingQueue<String> messages;
  private Thread thread;
  /**
   * Read by the sender loop after each take or send, so clearing it ends the loop at the next
   * check.
   */
  private boolean run = true;

  @Override
  public void start() {
    super.start();
    System.out.println("Creating KafkaAppender - ");
    System.out.println("\tbatchSize - " + batchSize);
    System.out.println("\tmaxBatchDelay - " + maxBatchDelay);
    System.out.println("\tmaxBlockMillis - " + maxBlockMillis);
    System.out.println("\tcompressionType - " + compressionType);
    System.out.println("\tqueueCapacity - " + queueCapacity);
    System.out.println("\tuseSsl - " + useSsl);
    System.out.println("\tkafkaServers - " + kafkaServers);
    // producer properties may hold credentials, so only their presence is printed
    System.out.println(
        "\tkafkaProducerProperties - " + (kafkaProducerProperties != null ? "(hidden)" : null));
    System.out.println("\ttopic - " + topic);
    System.out.println("\tlogName - " + logName);

    // Built from the fields first, so any key in kafkaProducerProperties loaded below replaces the
    // field's value; for example, a batch.size=1024 line there overrides batchSize.
    Properties properties = new Properties();
    properties.put("key.serializer", StringSerializer.class.getCanonicalName());
    properties.put("value.serializer", StringSerializer.class.getCanonicalName());

    properties.put("batch.size", batchSize);
    properties.put("compression.type", compressionType);
    properties.put("linger.ms", maxBatchDelay);
    properties.put("max.block.ms", maxBlockMillis);

    if (kafkaServers != null) {
      properties.put("bootstrap.servers", kafkaServers);
    }

    if (useSsl) {
      properties.put("security.protocol", "SSL");
    }

    if (kafkaProducerProperties != null) {
      StringReader sreader = new StringReader(kafkaProducerProperties);
      try {
        properties.load(sreader);
      } catch (IOException e) {
        System.out.println("Error initializing KafkaAppender");
        e.printStackTrace();
        throw new IllegalStateException("Error initializing KafkaAppender", e);
      }
    }

    // Checked before the producer is created, so a missing topic fails start without opening a
    // producer.
    Objects.requireNonNull(
        topic, "Topic must not be null. Add this to the appender configuration");

    producer = new KafkaProducer<>(properties);

    // Created here with queueCapacity, so append relies on start having run first.
    messages = new LinkedBlockingQueue<>(queueCapacity);
    thread =
        Executors.defaultThreadFactory()
            .newThread(
                () -> {
                  String message = null;
                  while (run) {
                    try {
                      // Blocks until a message arrives; the interrupt from stop wakes it, and the
                      // ignored InterruptedException sends control back to the run check.
                      message = messages.take();

                      ProducerRecord<String, String> record =
                          new ProducerRecord<>(topic, logName, message);
                      // send is asynchronous and its result is not awaited, so only exceptions
                      // thrown by send itself reach the catch below.
                      producer.send(record);
                    } catch (InterruptedException e) {
                      // ignored
                    } catch (Exception e) {
                      System.out.println("Error sending message to kafka - " + message);
                      e.printStackTrace(System.err);
                    }
                  }

                  // Runs on the sender thread after the loop ends; close waits for records already
                  // handed to the producer before it returns.
                  producer.close();
                });
    thread.start();
  }

  @Override
  public void stop() {
    super.stop();
    run = false;
    // Wakes the sender thread if it is blocked in take, so it can see run is false and exit.
    thread.interrupt();
    layout.stop();
  }

  @Override
  protected void append(ILoggingEvent event) {
    String message = layout.doLayout(event);
    // offer never blocks, so a full queue drops the message and prints it to standard output
    // instead.
    if (!messages.offer(message)) {
      System.out.println("KafkaAppender Queue Full. Message - " + message);
    }
  }

  public String getTopic() {
    return topic;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public String getKafkaProducerProperties() {
    return kafkaProducerProperties;
  }

  public void setKafkaProducerProperties(String kafkaProducerProperties) {
    this.kafkaProducerProperties = kafkaProducerProperties;
  }

  public String getLogName() {
    return logName;
  }

  public void setLogName(String logName) {
    this.logName = logName;
  }

  public PatternLayout getLayout() {
    return layout;
  }

  public void setLayout(PatternLayout layout) {
    this.layout = layout;
  }

  public String getKafkaServers() {
    return kafkaServers;
  }

  public void setKafkaServers(String kafkaServers) {
    this.kafkaServers = kafkaServers;
  }

  public int getBatchSize() {
    return batchSize;
  }

  public void setBatchSize(int batchSize) {
    this.batchSize = batchSize;
  }

  public int getMaxBatchDelay() {
    return maxBatchDelay;
  }

  public void setMaxBatchDelay(int maxBatchDelay) {
    this.maxBatchDelay = maxBatchDelay;
  }

  public int getMaxBlockMillis() {
    return maxBlockMillis;
  }

  public void setMaxBlockMillis(int maxBlockMillis) {
    this.maxBlockMillis = maxBlockMillis;
  }

  public String getCompressionType() {
    return compressionType;
  }

  public void setCompressionType(String compressionType) {
    this.compressionType = compressionType;
  }

  public boolean isUseSsl() {
    return useSsl;
  }

  public void setUseSsl(boolean useSsl) {
    this.useSsl = useSsl;
  }

  public int getQueueCapacity() {
    return queueCapacity;
  }

  public void setQueueCapacity(int queueCapacity) {
    this.queueCapacity = queueCapacity;
  }
}
