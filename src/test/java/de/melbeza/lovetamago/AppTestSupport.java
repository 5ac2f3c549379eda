/*
 * Base for the app's Robolectric tests. JUnit runs freshProcess before each test. The first run
 * starts ConfigService from its configs folder, makes it the JVM's proxy, and snapshots its
 * configs. Every run restores that snapshot, clears the stored config, and calls restartProcess,
 * which nulls the app's singletons through reflection. The helpers read and write private fields,
 * start MainActivity from its launch intent, and drive the main looper.
 */
package de.melbeza.lovetamago;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.melbeza.lovetamago.model.CardSeries;
import de.melbeza.lovetamago.model.SloganManager;
import de.melbeza.lovetamago.utils.ABTester;
import de.melbeza.service.ConfigManager;
import de.melbeza.tamago.AdManager;
import example.service.api.ConfigService;

/**
 * Base of the app's tests: the config service stand-in is up and the JVM's proxy points at it, and
 * the app's process-wide state and its stored config are as at a fresh start.
 */
public abstract class AppTestSupport {
	protected static ConfigService			configService;
	private static Map<String, String>		storedConfigs;
	
	@Before
	public void freshProcess( ) throws Exception {
		// configService is static, so the server and proxy are set up once per JVM and shared by
		// all later tests.
		if ( configService == null ) {
			configService = new ConfigService( new File( "stubs/configservice/configs" ) );
			configService.useAsProxy( );
			// A copy of the configs as loaded, so changes a test makes to configService.configs
			// are undone below.
			storedConfigs = new HashMap<String, String>( configService.configs );
		}
		configService.configs.clear( );
		configService.configs.putAll( storedConfigs );
		
		// Only the "config" file is cleared, so the next start has to fetch again. commit writes
		// it before the activity starts.
		RuntimeEnvironment.getApplication( ).getSharedPreferences( "config", 0 ).edit( ).clear( ).commit( );
		restartProcess( );
	}
	
	/** Drops the app's process-wide state, as a new process would; stored preferences stay. */
	protected static void restartProcess( ) throws Exception {
		// Nulling these forces each class to build a fresh instance on the next getInstance. The
		// series list is emptied rather than replaced, so it reloads.
		MainActivity.mainContext = null;
		setStatic( SloganManager.class, "ourInstance", null );
		setStatic( ConfigManager.class, "sInstance", null );
		setStatic( AdManager.class, "sInstance", null );
		setStatic( ABTester.class, "sInstance", null );
		( (List<?>) getStatic( CardSeries.class, "allSeries" ) ).clear( );
	}
	
	/**
	 * getDeclaredField finds only fields declared by that exact class, not inherited ones.
	 */
	protected static Object getStatic( Class<?> type, String name ) throws Exception {
		Field field = type.getDeclaredField( name );
		field.setAccessible( true );
		return field.get( null );
	}
	
	protected static void setStatic( Class<?> type, String name, Object value ) throws Exception {
		Field field = type.getDeclaredField( name );
		field.setAccessible( true );
		field.set( null, value );
	}
	
	protected static Object getField( Object owner, String name ) throws Exception {
		// Uses the runtime class of owner, so the field must be declared by that exact class.
		Field field = owner.getClass( ).getDeclaredField( name );
		field.setAccessible( true );
		return field.get( owner );
	}
	
	/** Starts the launcher activity the way Android does: created, started and resumed. */
	protected static ActivityController<MainActivity> startGame( ) {
		// The launch intent carries MainActivity's component, which GameTest checks through
		// getIntent.
		Intent launch = RuntimeEnvironment.getApplication( ).getPackageManager( ).getLaunchIntentForPackage( "de.melbeza.lovetamago" );
		// setup runs create, start, postCreate, resume and visible in order.
		return Robolectric.buildActivity( MainActivity.class, launch ).setup( );
	}
	
	/** Lets animations and posted work run for the given time. */
	protected static void idleFor( long millis ) {
		shadowOf( Looper.getMainLooper( ) ).idleFor( Duration.ofMillis( millis ) );
	}
	
	/** Runs the main looper until the condition holds, for answers that come from other threads. */
	protected static void idleUntil( Callable<Boolean> condition ) throws Exception {
		// A wall-clock limit of 10 seconds. After that the test fails with AssertionError instead
		// of hanging.
		long end = System.currentTimeMillis( ) + 10000;
		while ( !condition.call( ) ) {
			if ( System.currentTimeMillis( ) > end ) {
				throw new AssertionError( "timed out" );
			}
			// The sleep lets other threads, such as Volley's, make progress. idle then runs
			// whatever they posted to the main looper.
			Thread.sleep( 10 );
			shadowOf( Looper.getMainLooper( ) ).idle( );
		}
	}
}
