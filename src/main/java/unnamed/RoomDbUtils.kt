/*
 * Collects top-level helpers of three kinds: coroutine and connection plumbing for RoomDatabase, a
 * flow helper that forwards a channel into a collector, and conversions between register byte
 * arrays and numbers. withConnection picks a coroutine context through transactionContext before
 * calling useConnection, while performSuspendingTransaction blocks the calling thread until its
 * connection block completes. dropFtsSyncTriggers issues each DROP through execSql. The int and
 * long writers use four byte orders (big-endian, little-endian, swapped 16-bit words, swapped
 * bytes within each word), and bytesToDouble reads each of those orders back under its own format
 * codes.
 */
package unnamed

import android.database.SQLException
import android.util.Log
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * The identity check turns suppressing a throwable into itself into a no-op, so only a distinct
 * exception is passed on to PlatformSupport.
 */
infix fun Throwable.addSuppressed(exception: Throwable) {
	if (this !== exception) {
		PlatformSupport.implementation.addSuppressed(this, exception)
	}
}

/**
 * A non-null value returns at once; only a null value reaches NullChecks.throwNullPointer, which
 * receives the caller's message unchanged.
 */
fun checkNotNull(value: Any?, message: String?) {
	if (value != null) {
		return
	}
	NullChecks.throwNullPointer(message)
}

/**
 * All trigger names are read first and the SELECT statement is closed by use before any DROP runs,
 * so no trigger is dropped while sqlite_master is still being stepped; only names with the
 * room_fts_content_sync_ prefix are dropped, and with none present the call does nothing.
 */
fun dropFtsSyncTriggers(connection: SQLiteConnection) {
	val existingTriggers = mutableListOf<String>()
	connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { statement ->
		while (statement.step()) {
			existingTriggers.add(statement.getText(0))
		}
	}
	for (triggerName in existingTriggers) {
		if (triggerName.startsWith("room_fts_content_sync_")) {
			execSql("DROP TRIGGER IF EXISTS " + triggerName, connection)
		}
	}
}

/**
 * Emits every element the channel yields, in order, and returns once the channel's iterator
 * reports no more elements; with consume set, the channel is cancelled afterwards on both success
 * and failure.
 */
suspend fun <T> FlowCollector<T>.emitAllFromChannel(channel: ReceiveChannel<T>, consume: Boolean) {
	// This check runs before the try, so for a FailedCollector the channel is never iterated or
	// cancelled, whatever consume says.
	if (this is FailedCollector) {
		throw NullPointerException()
	}
	var failure: Throwable? = null
	try {
		val iterator = channel.iterator()
		while (iterator.hasNext()) {
			emit(iterator.next())
		}
	} catch (e: Throwable) {
		// Recording the failure lets the finally block choose the cancellation cause; the
		// exception is still rethrown unchanged to the caller.
		failure = e
		throw e
	} finally {
		// With consume false the channel is left open on every path, so the caller keeps ownership
		// of it.
		if (consume) {
			if (failure == null) {
				channel.cancel(null)
			} else {
				// A CancellationException from emit or the channel is reused as the cancel cause;
				// any other failure, such as an IOException from emit, is wrapped in a new
				// CancellationException whose cause is that IOException.
				var cancellation = failure as? CancellationException
				if (cancellation == null) {
					cancellation = CancellationException("Channel was consumed, consumer had failed")
					cancellation.initCause(failure)
				}
				channel.cancel(cancellation)
			}
		}
	}
}

/**
 * Steps the statement exactly once, so any rows after the first are never read; use closes the
 * statement even when step throws.
 */
fun execSql(sql: String, connection: SQLiteConnection) {
	connection.prepare(sql).use { statement ->
		statement.step()
	}
}

/**
 * Both branches yield queryContext, with the current coroutine's transaction dispatcher added on
 * top when a TransactionElement is present; because plus lets right-hand elements replace same-key
 * ones, that dispatcher overrides any in queryContext, and adding EmptyCoroutineContext leaves
 * queryContext unchanged.
 */
suspend fun RoomDatabase.transactionContext(): CoroutineContext {
	val transactionElement = coroutineContext[TransactionElement.Key]
	val dispatcher = transactionElement?.transactionDispatcher
	return if (inCompatibilityMode()) {
		if (dispatcher != null) queryContext + dispatcher else queryContext
	} else {
		queryContext + (dispatcher ?: EmptyCoroutineContext)
	}
}

/**
 * Decodes register bytes into a number according to the register format code;
 * unknown codes give 0.0.
 */
fun bytesToDouble(regType: Int, bs: ByteArray): Double {
	// bs must be at least as long as the highest index a code reads (2 bytes for codes 100 to 201,
	// 4 for 300 to 411, 8 for 500 to 611); a shorter array throws ArrayIndexOutOfBoundsException.
	return when (regType) {
		// Both bytes are masked, so the result is unsigned: [0xFF, 0xFE] gives 65534.
		100 ->
			(((bs[0].toInt() and 0xff) shl 8) or (bs[1].toInt() and 0xff)).toDouble()

		101 ->
			(((bs[1].toInt() and 0xff) shl 8) or (bs[0].toInt() and 0xff)).toDouble()

		// toShort keeps the low 16 bits and sign-extends them: [0xFF, 0xFE] gives -2, where code
		// 100 gives 65534.
		200 ->
			((bs[0].toInt() shl 8) or (bs[1].toInt() and 0xff)).toShort().toDouble()

		201 ->
			((bs[1].toInt() shl 8) or (bs[0].toInt() and 0xff)).toShort().toDouble()

		// Bytes 2, 3, 0, 1 run from most to least significant, the layout intToBytesWordSwap
		// writes; the Int is signed, so bs[2] at 0x80 or above gives a negative result.
		300 ->
			(((bs[2].toInt() and 0xff) shl 24) or
					((bs[3].toInt() and 0xff) shl 16) or
					((bs[0].toInt() and 0xff) shl 8) or
					(bs[1].toInt() and 0xff)).toDouble()

		// Byte 3 is most significant, the layout intToLittleEndianBytes writes.
		301 ->
			(((bs[3].toInt() and 0xff) shl 24) or
					((bs[2].toInt() and 0xff) shl 16) or
					((bs[1].toInt() and 0xff) shl 8) or
					(bs[0].toInt() and 0xff)).toDouble()

		// Byte 0 is most significant, the layout intToBigEndianBytes writes.
		310 ->
			(((bs[0].toInt() and 0xff) shl 24) or
					((bs[1].toInt() and 0xff) shl 16) or
					((bs[2].toInt() and 0xff) shl 8) or
					(bs[3].toInt() and 0xff)).toDouble()

		// Bytes 1, 0, 3, 2 run from most to least significant, the layout intToBytesByteSwap
		// writes.
		311 ->
			(((bs[1].toInt() and 0xff) shl 24) or
					((bs[0].toInt() and 0xff) shl 16) or
					((bs[3].toInt() and 0xff) shl 8) or
					(bs[2].toInt() and 0xff)).toDouble()

		// Codes 400 to 411 use the byte orders of 300 to 311 but reinterpret the 32 bits as a
		// float: [0x00, 0x00, 0x3F, 0x80] under 400 gives bits 0x3F800000, which is 1.0.
		400 ->
			Float.fromBits(
				((bs[2].toInt() and 0xff) shl 24) or
						((bs[3].toInt() and 0xff) shl 16) or
						((bs[0].toInt() and 0xff) shl 8) or
						(bs[1].toInt() and 0xff)
			).toDouble().also {
				Log.e("norven", "%%%%%%%%%%%%%%%%%%%%%%%%  REGISTER_FORMAT_FLOAT registersToFloatLF   regType="+regType)
				Log.e("norven", "%%%%%%%%%%%%%% registersToFloatLF")
			}

		401 ->
			Float.fromBits(
				((bs[3].toInt() and 0xff) shl 24) or
						((bs[2].toInt() and 0xff) shl 16) or
						((bs[1].toInt() and 0xff) shl 8) or
						(bs[0].toInt() and 0xff)
			).toDouble().also {
				Log.e("norven", "%%%%%%%%%%%%%%%%%%%%%%%%  REGISTER_FORMAT_FLOAT_SWAP   regType="+regType)
				Log.e("norven", "%%%%%%%%%%%%%% registersToFloatLF_swapBytes")
			}

		410 ->
			Float.fromBits(
				((bs[0].toInt() and 0xff) shl 24) or
						((bs[1].toInt() and 0xff) shl 16) or
						((bs[2].toInt() and 0xff) shl 8) or
						(bs[3].toInt() and 0xff)
			).toDouble().also {
				Log.e("norven", "%%%%%%%%%%%%%%%%%%%%%%%%  REGISTER_FORMAT_FLOAT_2   regType="+regType)
				Log.e("norven", "%%%%%%%%%%%%%% registersToFloat")
			}

		411 ->
			Float.fromBits(
				((bs[1].toInt() and 0xff) shl 24) or
						((bs[0].toInt() and 0xff) shl 16) or
						((bs[3].toInt() and 0xff) shl 8) or
						(bs[2].toInt() and 0xff)
			).toDouble().also {
				Log.e("norven", "%%%%%%%%%%%%%%%%%%%%%%%%  REGISTER_FORMAT_FLOAT_2_SWAP   regType="+regType)
				Log.e("norven", "%%%%%%%%%%%%%% registersToFloat_swapBytes")
			}

		500 ->
			(((bs[6].toLong() and 0xff) shl 56) or
					((bs[7].toLong() and 0xff) shl 48) or
					((bs[4].toLong() and 0xff) shl 40) or
					((bs[5].toLong() and 0xff) shl 32) or
					((bs[2].toLong() and 0xff) shl 24) or
					((bs[3].toLong() and 0xff) shl 16) or
					((bs[0].toLong() and 0xff) shl 8) or
					(bs[1].toLong() and 0xff)).toDouble()

		501 ->
			(((bs[7].toLong() and 0xff) shl 56) or
					((bs[6].toLong() and 0xff) shl 48) or
					((bs[5].toLong() and 0xff) shl 40) or
					((bs[4].toLong() and 0xff) shl 32) or
					((bs[3].toLong() and 0xff) shl 24) or
					((bs[2].toLong() and 0xff) shl 16) or
					((bs[1].toLong() and 0xff) shl 8) or
					(bs[0].toLong() and 0xff)).toDouble()

		510 ->
			(((bs[0].toLong() and 0xff) shl 56) or
					((bs[1].toLong() and 0xff) shl 48) or
					((bs[2].toLong() and 0xff) shl 40) or
					((bs[3].toLong() and 0xff) shl 32) or
					((bs[4].toLong() and 0xff) shl 24) or
					((bs[5].toLong() and 0xff) shl 16) or
					((bs[6].toLong() and 0xff) shl 8) or
					(bs[7].toLong() and 0xff)).toDouble()

		511 ->
			(((bs[1].toLong() and 0xff) shl 56) or
					((bs[0].toLong() and 0xff) shl 48) or
					((bs[3].toLong() and 0xff) shl 40) or
					((bs[2].toLong() and 0xff) shl 32) or
					((bs[5].toLong() and 0xff) shl 24) or
					((bs[4].toLong() and 0xff) shl 16) or
					((bs[7].toLong() and 0xff) shl 8) or
					(bs[6].toLong() and 0xff)).toDouble()

		// Codes 600 to 611 use the byte orders of 500 to 511 but reinterpret the 64 bits with
		// Double.fromBits, so no integer-to-double rounding takes place.
		600 -> {
			val bits: Long = (((bs[6].toLong() and 0xff) shl 56) or
					((bs[7].toLong() and 0xff) shl 48) or
					((bs[4].toLong() and 0xff) shl 40) or
					((bs[5].toLong() and 0xff) shl 32) or
					((bs[2].toLong() and 0xff) shl 24) or
					((bs[3].toLong() and 0xff) shl 16) or
					((bs[0].toLong() and 0xff) shl 8) or
					(bs[1].toLong() and 0xff))
			Double.fromBits(bits)
		}

		601 -> {
			val bits: Long = (((bs[7].toLong() and 0xff) shl 56) or
					((bs[6].toLong() and 0xff) shl 48) or
					((bs[5].toLong() and 0xff) shl 40) or
					((bs[4].toLong() and 0xff) shl 32) or
					((bs[3].toLong() and 0xff) shl 24) or
					((bs[2].toLong() and 0xff) shl 16) or
					((bs[1].toLong() and 0xff) shl 8) or
					(bs[0].toLong() and 0xff))
			Double.fromBits(bits)
		}

		610 -> {
			val bits: Long = (((bs[0].toLong() and 0xff) shl 56) or
					((bs[1].toLong() and 0xff) shl 48) or
					((bs[2].toLong() and 0xff) shl 40) or
					((bs[3].toLong() and 0xff) shl 32) or
					((bs[4].toLong() and 0xff) shl 24) or
					((bs[5].toLong() and 0xff) shl 16) or
					((bs[6].toLong() and 0xff) shl 8) or
					(bs[7].toLong() and 0xff))
			Double.fromBits(bits)
		}

		611 -> {
			val bits: Long = (((bs[1].toLong() and 0xff) shl 56) or
					((bs[0].toLong() and 0xff) shl 48) or
					((bs[3].toLong() and 0xff) shl 40) or
					((bs[2].toLong() and 0xff) shl 32) or
					((bs[5].toLong() and 0xff) shl 24) or
					((bs[4].toLong() and 0xff) shl 16) or
					((bs[7].toLong() and 0xff) shl 8) or
					(bs[6].toLong() and 0xff))
			Double.fromBits(bits)
		}

		else -> 0.0
	}
}

/**
 * 0x12345678 becomes [0x12, 0x34, 0x56, 0x78], read back by codes 310 and 410.
 */
internal fun intToBigEndianBytes(value: Int): ByteArray {
	return byteArrayOf(
		(value shr 24 and 0xFF).toByte(),
		(value shr 16 and 0xFF).toByte(),
		(value shr 8 and 0xFF).toByte(),
		(value and 0xFF).toByte()
	)
}

/**
 * 0x12345678 becomes [0x56, 0x78, 0x12, 0x34], read back by codes 300 and 400.
 */
internal fun intToBytesWordSwap(value: Int): ByteArray {
	val result = ByteArray(4)
	result[2] = (value shr 24 and 0xFF).toByte()
	result[3] = (value shr 16 and 0xFF).toByte()
	result[0] = (value shr 8 and 0xFF).toByte()
	result[1] = (value and 0xFF).toByte()
	return result
}

/**
 * 0x12345678 becomes [0x78, 0x56, 0x34, 0x12], read back by codes 301 and 401.
 */
internal fun intToLittleEndianBytes(int: Int): ByteArray {
	val result = ByteArray(4)
	result[3] = (int shr 24 and 0xFF).toByte()
	result[2] = (int shr 16 and 0xFF).toByte()
	result[1] = (int shr 8 and 0xFF).toByte()
	result[0] = (int and 0xFF).toByte()
	return result
}

/**
 * 0x12345678 becomes [0x34, 0x12, 0x78, 0x56], read back by codes 311 and 411.
 */
internal fun intToBytesByteSwap(i: Int): ByteArray {
	val result = ByteArray(4)
	result[1] = (i shr 24 and 0xFF).toByte()
	result[0] = (i shr 16 and 0xFF).toByte()
	result[3] = (i shr 8 and 0xFF).toByte()
	result[2] = (i and 0xFF).toByte()
	return result
}

/**
 * Most significant byte first; read back by codes 510 and 610.
 */
internal fun longToBigEndianBytes(int: Long): ByteArray {
	return byteArrayOf(
		(int shr 56 and 0xFF).toByte(),
		(int shr 48 and 0xFF).toByte(),
		(int shr 40 and 0xFF).toByte(),
		(int shr 32 and 0xFF).toByte(),
		(int shr 24 and 0xFF).toByte(),
		(int shr 16 and 0xFF).toByte(),
		(int shr 8 and 0xFF).toByte(),
		(int and 0xFF).toByte()
	)
}

/**
 * Same word-swapped layout as intToBytesWordSwap, extended to four 16-bit words; read back by
 * codes 500 and 600.
 */
internal fun longToBytesWordSwap(value: Long): ByteArray {
	val result = ByteArray(8)
	result[6] = (value shr 56 and 0xFF).toByte()
	result[7] = (value shr 48 and 0xFF).toByte()
	result[4] = (value shr 40 and 0xFF).toByte()
	result[5] = (value shr 32 and 0xFF).toByte()
	result[2] = (value shr 24 and 0xFF).toByte()
	result[3] = (value shr 16 and 0xFF).toByte()
	result[0] = (value shr 8 and 0xFF).toByte()
	result[1] = (value and 0xFF).toByte()
	return result
}

/**
 * Least significant byte first; read back by codes 501 and 601.
 */
internal fun longToLittleEndianBytes(int: Long): ByteArray {
	val result = ByteArray(8)
	result[7] = (int shr 56 and 0xFF).toByte()
	result[6] = (int shr 48 and 0xFF).toByte()
	result[5] = (int shr 40 and 0xFF).toByte()
	result[4] = (int shr 32 and 0xFF).toByte()
	result[3] = (int shr 24 and 0xFF).toByte()
	result[2] = (int shr 16 and 0xFF).toByte()
	result[1] = (int shr 8 and 0xFF).toByte()
	result[0] = (int and 0xFF).toByte()
	return result
}

/**
 * Each 16-bit word keeps its big-endian position but has its two bytes swapped; read back by codes
 * 511 and 611.
 */
internal fun longToBytesByteSwap(l: Long): ByteArray {
	val result = ByteArray(8)
	result[1] = (l shr 56 and 0xFF).toByte()
	result[0] = (l shr 48 and 0xFF).toByte()
	result[3] = (l shr 40 and 0xFF).toByte()
	result[2] = (l shr 32 and 0xFF).toByte()
	result[5] = (l shr 24 and 0xFF).toByte()
	result[4] = (l shr 16 and 0xFF).toByte()
	result[7] = (l shr 8 and 0xFF).toByte()
	result[6] = (l and 0xFF).toByte()
	return result
}

/**
 * Blocks the calling thread until the block completes, after both assertions have run; the block's
 * result or exception becomes this call's outcome.
 */
internal fun <R> RoomDatabase.performSuspendingTransaction(
	isReadOnly: Boolean,
	inTransaction: Boolean,
	block: suspend (Transactor) -> R
): R {
	assertNotMainThread()
	assertNotSuspendingTransaction()
	// A context stored in suspendingTransactionContext is reapplied inside the blocking run so the
	// block sees it; when none is stored, no extra context is added.
	val upstream = suspendingTransactionContext.get() ?: EmptyCoroutineContext
	return runBlockingToCompletion {
		withContext(upstream) {
			useConnection(isReadOnly) { transactor ->
				if (inTransaction) {
					// A read-only DEFERRED transaction takes no lock until the first read; a write
					// transaction is IMMEDIATE and takes the write lock at its start.
					val type = if (isReadOnly) {
						Transactor.SQLiteTransactionType.DEFERRED
					} else {
						Transactor.SQLiteTransactionType.IMMEDIATE
					}
					transactor.withTransaction(type) { block(transactor) }
				} else {
					// Without inTransaction the block runs on the connection with no transaction
					// wrapper, so each of its statements stands alone.
					block(transactor)
				}
			}
		}
	}
}

/**
 * In compatibility mode with the database open and already in a transaction, the connection is
 * used in the caller's own context; otherwise the block runs under transactionContext, so a
 * transaction dispatcher found in the caller's context carries over.
 */
internal suspend fun <R> RoomDatabase.withConnection(
	isReadOnly: Boolean,
	block: suspend (Transactor) -> R
): R =
	if (inCompatibilityMode() && this.isOpenInternal && this.inTransaction()) {
		useConnection(isReadOnly) { transactor ->
			block(transactor)
		}
	} else {
		val transformerContext = transactionContext()
		withContext(transformerContext) {
			useConnection(isReadOnly) { block(it) }
		}
	}

/**
 * Declared as Unit but never returns normally: every call throws android.database.SQLException
 * with the code and message in its text.
 */
fun throwSQLiteException(errorCode: Int, errorMsg: String): Unit =
	throw SQLException("Error code: $errorCode, message: $errorMsg")

/**
 * Only the low 16 bits are written, most significant first; higher bits are dropped, so 0x12345
 * becomes [0x23, 0x45].
 */
internal fun shortToBytes(int: Int): ByteArray {
	val result = ByteArray(2)
	result[0] = (int shr 8 and 0xFF).toByte()
	result[1] = (int and 0xFF).toByte()
	return result
}

// Runs the block right away in the calling frame, with the thread context of newContext applied meanwhile.
internal suspend fun <T, V> invokeWithContext(
	newContext: CoroutineContext,
	value: V,
	countOrElement: Any?,
	block: suspend (V) -> T
): T = suspendCoroutineUninterceptedOrReturn { uCont ->
	val oldValue = applyThreadContext(newContext, countOrElement)
	// The finally resets the thread context as soon as startCoroutineUninterceptedOrReturn
	// returns, whether the block finished, threw or suspended; the returned value, which may be
	// the suspension marker, becomes this function's result.
	try {
		block.startCoroutineUninterceptedOrReturn(value, FrameContinuation(uCont, newContext))
	} finally {
		resetThreadContext(newContext, oldValue)
	}
}

/** Scrambles the bits of a hash code with the MurmurHash3 mixing constants. */
fun mixHashCode(hashCode: Int): Int = (hashCode * -862048943).rotateLeft(15) * 461845907

open class PointHandler {
	/**
	 * The base implementation ignores target, x and y and throws NullPointerException on every
	 * call.
	 */
	open fun applyAt(target: PointTarget, x: Float, y: Float) {
		throw NullPointerException()
	}
}
