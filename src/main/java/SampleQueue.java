// Mixes its child streams and runs queued tasks at their scheduled sample positions.
final class SampleQueue extends Node
{
  /**
   * pending holds the child streams to mix. sorted holds the scheduled tasks, whose dueTime is a
   * sample offset.
   */
  private Dispatcher pending = new Dispatcher();
  private Dispatcher sorted = new Dispatcher();
  /**
   * -1 means no task is scheduled; otherwise it is the dueTime of the task at sorted.head.prev,
   * measured on the same base as elapsed.
   */
  private int nextTime = -1;
  /**
   * Samples mixed or skipped since shiftTimes last rebased the due times; mixInto and skipSamples
   * compare elapsed + count with nextTime.
   */
  private int elapsed = 0;

  public SampleQueue()
  {
  }

  final Node firstChild()
  {
    return (Node)this.pending.takeNext((byte)116);
  }

  final Node nextChild()
  {
    return (Node)this.pending.pollNode(true);
  }

  final int available()
  {
    return 0;
  }

  /**
   * Subtracts elapsed from every task's dueTime and from nextTime, then zeroes elapsed, so the
   * task that just came due sits at 0.
   */
  private final void shiftTimes()
  {
    if (this.elapsed > 0)
    {
      for (TaskBase task = (TaskBase)this.sorted.takeNext((byte)-121); task != null; task = (TaskBase)this.sorted.pollNode(true)) {
        task.dueTime -= this.elapsed;
      }

      this.nextTime -= this.elapsed;
      this.elapsed = 0;
    }
  }

  private final void drainSilence(int count)
  {
    for (Node node = (Node)this.pending.takeNext((byte)-32); node != null; node = (Node)this.pending.pollNode(true)) {
      node.skipSamples(count);
    }
  }

  private final void mixAll(int[] samples, int offset, int count)
  {
    for (Node node = (Node)this.pending.takeNext((byte)6); node != null; node = (Node)this.pending.pollNode(true)) {
      node.update(samples, offset, count);
    }
  }

  private final synchronized void addNode(Node node)
  {
    this.pending.linkBefore(node, -913835848);
  }

  final void enqueue(AudioSample stream, int index, int context)
  {
    this.addNode(SampleStreams.create(stream, index, context));
  }

  /**
   * Unlinks and resets a finished task, then reloads nextTime from the new sorted.head.prev, or
   * sets -1 when the list is empty so that mixing stops looking for tasks.
   */
  private final void removeHead(TaskBase task)
  {
    task.unlink((byte)-71);
    task.reset();

    LinkedNode nextTask = this.sorted.head.prev;

    if (nextTask == this.sorted.head)
    {
      this.nextTime = -1;
    }
    else
    {
      this.nextTime = ((TaskBase)nextTask).dueTime;
    }
  }

  /**
   * Walks prev links from node until it reaches the list head or a task due later than task,
   * passes that node and task to IsaacRandom.link, then reloads nextTime from sorted.head.prev.
   */
  private final void insertSorted(LinkedNode node, TaskBase task)
  {
    do
    {
      if (node == this.sorted.head)
      {
        break;
      }

      if (((TaskBase)node).dueTime > task.dueTime)
      {
        break;
      }

      node = node.prev;
    }
    while (true);

    IsaacRandom.link(12726, node, task);
    this.nextTime = ((TaskBase)this.sorted.head.prev).dueTime;
  }

  /**
   * Splits the block at each due time so that a task resolves between the samples before and after
   * it. With elapsed 100, nextTime 150 and count 256, it mixes 50 samples and rebases the task to
   * 0. If resolve then returns 300, the task is reinserted at 300 and the remaining 206 samples
   * are mixed, leaving elapsed at 206.
   */
  final synchronized void mixInto(int[] samples, int offset, int count)
  {
    do
    {
      if (this.nextTime < 0)
      {
        this.mixAll(samples, offset, count);
        return;
      }

      if (this.elapsed + count < this.nextTime)
      {
        this.elapsed += count;
        this.mixAll(samples, offset, count);
        return;
      }

      int tail = this.nextTime - this.elapsed;
      this.mixAll(samples, offset, tail);
      offset += tail;
      count -= tail;
      this.elapsed += tail;
      this.shiftTimes();

      TaskBase task = (TaskBase)this.sorted.takeNext((byte)115);

      synchronized (task)
      {
        int nextOffset = task.resolve(this);

        // A negative result drops the task; any other value reschedules it that many samples
        // ahead.
        if (nextOffset < 0)
        {
          task.dueTime = 0;
          this.removeHead(task);
        }
        else
        {
          task.dueTime = nextOffset;
          this.insertSorted(task.prev, task);
        }
      }
    }
    while (count != 0);
  }

  /**
   * Follows the same schedule as mixInto but advances the children through skipSamples, so tasks
   * still run at their positions while no samples are written.
   */
  final synchronized void skipSamples(int count)
  {
    do
    {
      if (this.nextTime < 0)
      {
        this.drainSilence(count);
        return;
      }

      if (this.elapsed + count < this.nextTime)
      {
        this.elapsed += count;
        this.drainSilence(count);
        return;
      }

      int tail = this.nextTime - this.elapsed;
      this.drainSilence(tail);
      count -= tail;
      this.elapsed += tail;
      this.shiftTimes();

      TaskBase task = (TaskBase)this.sorted.takeNext((byte)-11);

      synchronized (task)
      {
        int nextOffset = task.resolve(this);

        if (nextOffset < 0)
        {
          task.dueTime = 0;
          this.removeHead(task);
        }
        else
        {
          task.dueTime = nextOffset;
          this.insertSorted(task.prev, task);
        }
      }
    }
    while (count != 0);
  }
}
