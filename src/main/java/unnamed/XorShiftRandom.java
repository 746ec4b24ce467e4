package unnamed;

import java.util.Random;

/* Xorshift randomizer */
public class XorShiftRandom extends Random {

	/* Randomizer state */
	private long state;

	/* Default constructor */
	public XorShiftRandom() {
		super();
		setSeed(System.currentTimeMillis());
	}

	/* Constructor with initial randomizer state */
	public XorShiftRandom(long seed) {
		super();
		setSeed(seed);
	}

	/* Return next bits from the previous state */
	protected int next(int n) {
		/* Check if bits are zero or negative */
		if (n <= 0) {
			throw new IllegalArgumentException("XorShiftRandom.next() numberOfBits must be positive");
		}

		/* Get next bits from temporary randomizer state  */
		return (int)(nextLong() & ((1L << n) - 1));
	}

	/* Return next 32 bits from the previous state */
	public int nextInt() {
		return (int)this.nextLong();
	}

	/* Return next 64 bits from the previous state */
	public long nextLong() {
		/* Generate temporary randomization state */
		final long x = this.state;
		// A zero state would stay zero forever, which is why setSeed replaces 0 with 1.
		long value = x ^ (x << 21);
		value ^= value >>> 35;
		value ^= (value << 4);
		this.state = value;

		/* Get next bits from temporary randomizer state  */
		return value;
	}

	/* Create new randomizer state */
	public void setSeed(long seed) {
		this.state = seed != 0 ? seed : 1;
	}

	/* Return randomized integer without exceeding the specified bound */
	public int nextInt(int n) {
		// The magnitude of a remainder is below n, so for n > 0 the result is 0 to n-1.
		return Math.abs(nextInt() % n);
	}

	/* Return randomized double between 0 and 1 */
	public double nextDouble() {
		// Combines 26 and 27 bits into 53 bits, divided by 2^53, giving a value in [0, 1).
		long x = ((long) next(26) << 27);
		x += next(27);
		return x / (double) (1L << 53);
	}

	/* Return randomized float between 0 and 1 */
	public float nextFloat() {
		return next(24) / ((float) (1 << 24));
	}
}
