/*
 * Keeps a reference-counted cache of loaded frame arrays and sprite sheets in parallel static
 * arrays indexed by slot. keys[0] and keys[1] hold each slot's frame and sheet ids, with -1
 * marking an empty key. acquire looks a key up and loads it into the slot at count when absent,
 * while acquireDirect always loads there. Both report the slots they used through getLastIndexA
 * and getLastIndexB for the caller to store. releaseSlot drops one reference per table and release
 * resets every slot; the constructor must run first because it allocates the arrays.
 */
package unnamed;

public class SpriteCache {
	
    public static int capacity;
    public static int growSize;
    public static SpriteFrame[][] sprites;        // cache of SpriteFrames
    public static int[] refCounts;                // reference counts for SpriteFrames
    public static SpriteRenderer[] sheets;          // cache of sprite sheets
    public static int[] sheetRefs;               // reference counts for sprite sheets
    public static int[][] keys;                   // keys for searching (0 = sprites, 1 = sheets)
    private static int count;                     // current number of active slots
    private static int lastIndexA;                // last accessed SpriteFrame index
    private static int lastIndexB;                // last accessed sprite sheet index

    /**
     * Resets every static field, so constructing another instance discards whatever the cache
     * held.
     */
    public SpriteCache()
    {
        capacity = 5;
        growSize = capacity;
        sprites = new SpriteFrame[capacity][];
        refCounts = new int[capacity];
        sheets = new SpriteRenderer[capacity];
        sheetRefs = new int[capacity];
        keys = new int[2][capacity];
        lastIndexA = -1;
        lastIndexB = -1;
        count = 0;
        for (int i = 0; i < capacity; i++)
        {
            refCounts[i] = 0;
            sheetRefs[i] = 0;
            keys[0][i] = -1;
            keys[1][i] = -1;
        }
    }

    // Finds slot by key, or returns count (new slot)
    private static int findSlot(int table, int key)
    {
        int slot = -1;
        int i = 0;
        // The scan does not stop at a hit, so when a key sits in two slots, which acquireDirect
        // allows, the highest one is returned. Released slots hold key -1 and so never match a
        // real key.
        while (i < count)
        {
            if (keys[table][i] == key)
                slot = i;
            i++;
        }
        if (slot == -1)
            slot = count;
        return slot;
    }

    // Acquire sprite frames and sheet by key, loading them into a new slot if not cached
	public static void acquire(int spriteId, int sheetId)
	{
		if (spriteId != -1)
		{
			lastIndexA = findSlot(0, spriteId);
			// A miss returns count, the first slot no call has used yet; count only grows, so
			// slots freed by releaseSlot are not refilled.
			if (lastIndexA == count)
			{
				sprites[count] = Cleanup.loadFrames(spriteId);
				keys[0][count] = spriteId;
				Cleanup.flush();
			}
			refCounts[lastIndexA]++;
		}
		else
		{
			lastIndexA = -1;
		}
		if (sheetId != -1)
		{
			lastIndexB = findSlot(1, sheetId);
			if (lastIndexB == count)
			{
				sheets[count] = Cleanup.loadSheet(sheetId);
				// The new sheet takes its images from the frames slot resolved just above, so a
				// sheet first loaded here needs a frame id other than -1 in the same call.
				sheets[count].setImages(sprites[lastIndexA]);
				keys[1][count] = sheetId;
				Cleanup.flush();
			}
			sheetRefs[lastIndexB]++;
		}
		else
		{
			lastIndexB = -1;
		}
		// Both new entries share the single slot at count, so count moves by one even when frames
		// and sheet were both loaded. Example: with count 3, frames cached in slot 1 and a new
		// sheet, the sheet goes to slot 3 and count becomes 4, with slot 3's frame entry left
		// empty.
		if (lastIndexA == count || lastIndexB == count)
		{
			count++;
		}
		// Growing as soon as the last slot is taken keeps index count valid for the next load.
		if (count == capacity)
		{
			grow();
		}
	}

    // Loads into a new slot without looking up cached entries
	public static void acquireDirect(int spriteId, int sheetId)
	{
		if (spriteId != -1)
		{
			// No lookup: the same key can end up in several slots, each with its own count.
			lastIndexA = count;
			sprites[count] = Cleanup.loadFrames(spriteId);
			keys[0][count] = spriteId;
			Cleanup.flush();
			refCounts[count]++;
		}
		else
		{
			lastIndexA = -1;
		}
		if (sheetId != -1)
		{
			lastIndexB = count;
			sheets[count] = Cleanup.loadSheet(sheetId);
			// Pairs the sheet with the frames loaded into this same slot, so this sheet also needs
			// a frame id in the call.
			sheets[count].setImages(sprites[count]);
			keys[1][count] = sheetId;
			Cleanup.flush();
			sheetRefs[count]++;
		}
		else
		{
			lastIndexB = -1;
		}
		if (lastIndexA == count || lastIndexB == count)
		{
			count++;
		}
		if (count == capacity)
		{
			grow();
		}
	}

    // Grows the cache capacity
	private static void grow()
	{
		// Grows by half the capacity, kept between 5 and 15. Capacity 5 gives 5 (to 10), 10 gives
		// 5 (to 15), 15 gives 7 (to 22) and 40 gives 15 (to 55).
		growSize = Math.max(Math.min(15, capacity / 2), 5);
		SpriteFrame[][] tempSprites = new SpriteFrame[capacity + growSize][];
		System.arraycopy(sprites, 0, tempSprites, 0, capacity);
		sprites = tempSprites;
		int[] tempRefs = new int[capacity + growSize];
		// New reference counts start at 0 and new keys at -1, matching the constructor's
		// empty-slot state.
		for (int i = 0; i < capacity + growSize; i++)
		{
			if (i < capacity)
			{
				tempRefs[i] = refCounts[i];
			}
			else
			{
				tempRefs[i] = 0;
			}
		}
		refCounts = tempRefs;
		SpriteRenderer[] tempSheets = new SpriteRenderer[capacity + growSize];
		System.arraycopy(sheets, 0, tempSheets, 0, capacity);
		sheets = tempSheets;
		int[] tempSheetRefs = new int[capacity + growSize];
		for (int i = 0; i < capacity + growSize; i++)
		{
			if (i < capacity)
			{
				tempSheetRefs[i] = sheetRefs[i];
			}
			else
			{
				tempSheetRefs[i] = 0;
			}
		}
		sheetRefs = tempSheetRefs;
		int[][] tempKeys = new int[2][capacity + growSize];
		System.arraycopy(keys[0], 0, tempKeys[0], 0, capacity);
		System.arraycopy(keys[1], 0, tempKeys[1], 0, capacity);
		for (int i = capacity; i < capacity + growSize; i++)
		{
			tempKeys[0][i] = -1;
			tempKeys[1][i] = -1;
		}
		keys = tempKeys;
		// Raised last because every copy above reads the old capacity.
		capacity += growSize;
	}

    public static int getLastIndexA()
    {
        return lastIndexA;
    }

    public static int getLastIndexB()
    {
        return lastIndexB;
    }

	    
    public static void releaseSlot(int slotA,int slotB)
    {
    	// A slot id of -1 means no reference was taken in that table, so it is skipped.
    	if(slotA != -1)
    	{
	        // At zero the entry and its key are cleared so findSlot stops matching it; count is
	        // not lowered.
	        if (--refCounts[slotA] == 0)
	        {
	            sprites[slotA] = null;
	            keys[0][slotA] = -1;
	        }
    	}
    	if(slotB != -1){
	        if (--sheetRefs[slotB] == 0)
	        {
	            sheets[slotB] = null;
	            keys[1][slotB] = -1;
	        }
	    }
    }
    
    /**
     * Empties every slot but keeps the grown array sizes; count returns to 0 so the next acquire
     * starts again at slot 0.
     */
    public static void release()
    {
        lastIndexA = -1;
        lastIndexB = -1;
        for (int i = 0; i < capacity; i++)
        {
            sprites[i] = null;
            refCounts[i] = 0;
            sheets[i] = null;
            sheetRefs[i] = 0;
        }
        for (int k = 0; k < keys.length; k++)
        {
            for (int t = 0; t < keys[k].length; t++)
            {
                keys[k][t] = -1;
            }
        }
        count = 0;
    }

    /**
     * Unlike release, drops the sprites and sheets arrays and sets capacity back to 5, while
     * refCounts and keys keep their old length. The constructor has to run again before the next
     * acquire.
     */
    public static void clear()
    {
        if (sprites != null) {
            for (int i = 0; i < sprites.length; i++) {
                if (sprites[i] != null) {
                    sprites[i] = null;
                }
            }
            sprites = null;
        }
        for (int i = 0; i < refCounts.length; i++) {
            refCounts[i] = 0;
        }
        if (sheets != null) {
            for (int i = 0; i < sheets.length; i++) {
                if (sheets[i] != null) {
                    sheets[i] = null;
                }
            }
            sheets = null;
        }
        for (int i = 0; i < sheetRefs.length; i++) {
            sheetRefs[i] = 0;
        }
        for (int i = 0; i < keys.length; i++) {
            for (int j = 0; j < keys[i].length; j++) {
                keys[i][j] = -1;
            }
        }
        capacity = 5;
        growSize = capacity;
        lastIndexA = -1;
        lastIndexB = -1;
        count = 0;
    }
}
