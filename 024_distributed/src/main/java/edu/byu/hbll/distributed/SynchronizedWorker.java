package edu.byu.hbll.distributed;

import java.util.function.Consumer;

import org.apache.curator.RetryPolicy;
import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.leader.LeaderSelector;
import org.apache.curator.framework.recipes.leader.LeaderSelectorListener;
import org.apache.curator.framework.recipes.leader.LeaderSelectorListenerAdapter;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;

/**
 * A class for working to solve a task in a group by providing a mechanism to ensure only one
 * worker is working at a time. However, you should design your workers so that they do not depend
 * on this synchronization because of a variety of reasons.
 *
 */
public class SynchronizedWorker implements AutoCloseable {

  /**
   * Retries a failed ZooKeeper operation up to 3 times, starting from a 3000 ms base sleep.
   */
  private static final RetryPolicy RETRY_POLICY = new ExponentialBackoffRetry(3000, 3);

  private CuratorFramework client;
  private LeaderSelector leaderSelector;

  /**
   * Creates then starts a new worker
   *
   * @param zkHost  A string comma separated containing the zookeeper hosts
   * @param chroot  The location on zookeeper to coordinate
   * @param task    The task to run when this instance is elected
   */
  public SynchronizedWorker(String zkHost, String chroot, Consumer<CuratorFramework> task)
      throws Exception {
    // Leadership is held only while task.accept runs; once it returns, another worker may be
    // elected.
    this(zkHost, chroot, new LeaderSelectorListenerAdapter() {
      public void takeLeadership(CuratorFramework client) throws Exception {
        task.accept(client);
      }
    });
  }

  /**
   * Creates then starts a new worker
   *
   * @param zkHost    A string comma separated containing the zookeeper hosts
   * @param chroot    The location on zookeeper to coordinate
   * @param listener  The listener notified when this instance is elected
   */
  public SynchronizedWorker(String zkHost, String chroot, LeaderSelectorListener listener)
      throws Exception {
    this.client = CuratorFrameworkFactory.newClient(zkHost, RETRY_POLICY);
    client.start();
    try {
      // The coordination path must exist before the selector uses it.
      if (client.checkExists().forPath(chroot) == null) {
        try {
          client.create().creatingParentsIfNeeded().withMode(CreateMode.PERSISTENT).forPath(chroot);
        } catch (KeeperException.NodeExistsException e) {
          // Another worker created the path in the meantime.
        }
      }
      leaderSelector = new LeaderSelector(client, chroot, listener);
      // With requeueing, returning from takeLeadership releases leadership and puts this instance
      // back in line, so the task can run again each time it is re-elected.
      leaderSelector.autoRequeue();
      leaderSelector.start();
    } catch (Exception e) {
      client.close();
      throw e;
    }
  }

  @Override
  public void close() throws Exception {
    this.leaderSelector.close();
    this.client.close();
  }

}
