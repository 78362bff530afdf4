/*
 * Starts services from startup-services XML through StartupSvcManager and checks their start
 * order, the parameters each receives, and how failures and cycles are reported. It also parses
 * and validates the same XML directly. Recorder appends one line per start to the static started
 * list, so tests clear that list and the startup.test.loaded property first. The props service
 * loads a temporary properties file named through the startup.test.file system property, which
 * servicesFile sets.
 */
package com.zennoza.ftl.startup.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zennoza.ftl.util.xml.Xml2Dom;
import com.zennoza.ftl.util.xml.XmlValidationException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupSvcManagerTest {

	/** What each Recorder saw when it started, in start order. */
	static final List started = Collections.synchronizedList(new ArrayList());

	/**
	 * Records the id, the loaded system property, the list array and the implicit parameter as
	 * id:loaded:list:implicit.
	 */
	public static class Recorder implements StartupService {
		public void initialize(StartupServiceContext aContext) {
			Map params = aContext.getParameters();
			started.add(params.get("id") + ":" + System.getProperty("startup.test.loaded") + ":"
				+ Arrays.asList((String[]) params.get("list")) + ":" + params.get("implicit"));
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * last depends on middle and middle on props, so props must run first; the
	 * ${startup.test.file} placeholder is filled from a system property.
	 */
	private static final String SERVICES =
		"<startup-services>\n"
		+ "  <service name='last' class='com.zennoza.ftl.startup.model.StartupSvcManagerTest$Recorder'>\n"
		+ "    <init-param name='id' value='last'/>\n"
		+ "    <init-param-array name='list'><item value='x'/><item value='y'/></init-param-array>\n"
		+ "    <dependency name='middle'/>\n"
		+ "  </service>\n"
		+ "  <service name='middle' class='com.zennoza.ftl.startup.model.StartupSvcManagerTest$Recorder'>\n"
		+ "    <init-param name='id' value='middle'/>\n"
		+ "    <init-param-array name='list'/>\n"
		+ "    <dependency name='props'/>\n"
		+ "  </service>\n"
		+ "  <service name='props' class='com.zennoza.ftl.startup.model.LoadPropertiesStartupService'>\n"
		+ "    <init-param name='propertyFile' value='${startup.test.file}'/>\n"
		+ "  </service>\n"
		+ "</startup-services>\n";

	private File servicesFile() throws Exception {
		File props = folder.newFile("startup.properties");
		FileUtils.writeStringToFile(props, "startup.test.loaded=yes\n", "UTF-8");
		// Must be set before parsing, so the placeholder in SERVICES resolves to this file.
		System.setProperty("startup.test.file", props.getPath());
		File services = folder.newFile("services.xml");
		FileUtils.writeStringToFile(services, SERVICES, "UTF-8");
		return services;
	}

	private static InputStream schema() {
		// The schema is read from the class path at StartupSvcManager.XML_SCHEMA_FILE_PATH.
		return StartupSvcManager.class.getClassLoader().getResourceAsStream(StartupSvcManager.XML_SCHEMA_FILE_PATH);
	}

	@Test
	public void startsDependenciesFirst() throws Exception {
		started.clear();
		System.clearProperty("startup.test.loaded");
		Map implicit = new HashMap();
		implicit.put("implicit", "given");
		// The last argument supplies a parameter that every Recorder sees beside its own init
		// params: implicit.
		StartupSvcManager manager = new StartupSvcManager(new FileInputStream(servicesFile()),
			StartupSvcManager.XML_SCHEMA_NAME, schema(), getClass().getClassLoader(), implicit);

		manager.startAllServices();

		// props is not a Recorder, so only middle and last appear, middle first. Both see yes, so
		// props loaded its file before them; middle's empty array prints as [].
		assertEquals(Arrays.asList("middle:yes:[]:given", "last:yes:[x, y]:given"), started);
	}

	/**
	 * Returns how many failures MultipleSvcsFailedException collected, or 0 if starting succeeded;
	 * the class loader argument is null here.
	 */
	private static int failuresStarting(String aXml) throws Exception {
		StartupSvcManager manager = new StartupSvcManager(new ByteArrayInputStream(aXml.getBytes()),
			StartupSvcManager.XML_SCHEMA_NAME, schema(), null, new HashMap());
		try {
			manager.startAllServices();
		} catch (MultipleSvcsFailedException e) {
			return e.getExceptionList().size();
		}
		return 0;
	}

	@Test
	public void collectsEveryFailureAndStartsTheRest() throws Exception {
		started.clear();
		System.clearProperty("startup.test.loaded");
		// missing names a class that does not exist, noFile gets no propertyFile, and ok depends
		// on missing.
		String xml = "<startup-services>"
			+ "<service name='missing' class='no.such.Service'/>"
			+ "<service name='noFile' class='com.zennoza.ftl.startup.model.LoadPropertiesStartupService'/>"
			+ "<service name='ok' class='com.zennoza.ftl.startup.model.StartupSvcManagerTest$Recorder'>"
			+ "<init-param-array name='list'/><dependency name='missing'/></service>"
			+ "</startup-services>";
		// Both broken services are counted, yet ok still starts although its dependency failed. It
		// has no id or implicit parameter and nothing loaded the property, hence the nulls.
		assertEquals(2, failuresStarting(xml));
		assertEquals(Arrays.asList("null:null:[]:null"), started);
	}

	@Test
	public void cycleIsReportedWithoutStartingAnything() throws Exception {
		started.clear();
		String xml = "<startup-services>"
			+ "<service name='a' class='com.zennoza.ftl.startup.model.StartupSvcManagerTest$Recorder'><dependency name='b'/></service>"
			+ "<service name='b' class='com.zennoza.ftl.startup.model.StartupSvcManagerTest$Recorder'><dependency name='a'/></service>"
			+ "</startup-services>";
		// The a-b cycle counts as one failure and neither service starts.
		assertEquals(1, failuresStarting(xml));
		assertTrue(started.isEmpty());
	}

	@Test
	public void servicesFileParsesAndValidatesAgainstTheSchema() throws Exception {
		File services = servicesFile();
		File schemaFile = new File(StartupSvcManager.class.getClassLoader().getResource(StartupSvcManager.XML_SCHEMA_FILE_PATH).toURI());
		Map definitions = new HashMap();

		// The parser fills the map with one definition per service, keyed by name.
		new StartupSvcConfigParser().parse(services.getPath(), StartupSvcManager.XML_SCHEMA_NAME, schemaFile.getPath(), definitions);

		assertEquals(3, definitions.size());
		StartupServiceDefinition last = (StartupServiceDefinition) definitions.get("last");
		assertEquals(Arrays.asList("middle"), last.getDependencies());
		// The placeholder has been replaced by the properties file's path.
		assertEquals(props().getPath(), ((StartupServiceDefinition) definitions.get("props")).getInitParameters().get("propertyFile"));
		new Xml2Dom().parseXmlFile(new FileInputStream(services), "services", schema());

		// Unlike the valid file, the service has no class and the init-param no value; validation
		// must collect both errors rather than stop at the first.
		String broken = "<startup-services><service name='x'><init-param name='a'/></service></startup-services>";
		try {
			new Xml2Dom().parseXmlFile(new ByteArrayInputStream(broken.getBytes()), "broken", schema());
			fail("schema violations expected");
		} catch (XmlValidationException e) {
			assertEquals(2, e.getErrors().size());
		}
	}

	/**
	 * The properties file that servicesFile created.
	 */
	private File props() {
		return new File(folder.getRoot(), "startup.properties");
	}
}
