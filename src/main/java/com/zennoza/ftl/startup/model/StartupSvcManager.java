package com.zennoza.ftl.startup.model;

import com.zennoza.ftl.graph.Graph;
import com.zennoza.ftl.graph.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.lang.time.StopWatch;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 *  This class is the central repository for references to each StartupService as well
 *  as the service to process the XML translate the data contained within those elements into
 *  runtime objects that maintain state around each bootstrapable component.
 *  </p><p>
 *  StartupService(s) have dependencies that require them to be initialized in a specific order. This class 
 *  builds a Graph that maintains the relationships between all StartupService(s) and uses it to 
 *  determine their start up order.
 *  </p><p>
 *  This class is associated with a specific ClassLoader, which is handed to each StartupService when it 
 *  is executed.
 *  </p><p>
 *	Most simply, this class delegates its work to 2 other classes.
 *	<ul>
 *		<li>StartupSvcConfigParser - 
 *			responsible for capturing the basic set of data contained within the XML
 *		</li>
 *		<li>Graph - 
 *			constructs the topology of the initialization order in which 
 *			each StartupServiceDefinition is started
 *		</li>
 *  </ul>
 *  </p>
 */
public class StartupSvcManager {

	/**
	 * Shared by all instances; both the start of each service and every failure are logged through
	 * it.
	 */
	private static final Log           log                           = LogFactory.getLog(StartupSvcManager.class);

	/** 
	 * Map of StartupServiceDefinition(s) whose keys are symbolic names of each individual service.
	 * These symbolic names are what links each service with the dependencies required to get it stood up properly.
	 */
	private Map                        serviceDefinitions;
	
	/**
	 * ClassLoader passed to each StartupService when it is executed.
	 */
	private ClassLoader                classLoaderForStartupServices;
	
	/**
	 * Handed unchanged to every StartupService's execute call. The map is stored as given, so
	 * later changes by the caller are seen by services.
	 */
	private Map                        implicitParams;
	
	public static final String         XML_SCHEMA_FILE_PATH           = "com/zennoza/startup/model/StartupServices.xsd";
	public static final String         XML_SCHEMA_NAME                = "StartupServices.xsd";

	/**
	 * Currently, the processing for this class is very simple.
	 * We parse the XML file here; the services are started later by {@link #startAllServices()}.
	 *
	 * @param anXMLInputStream InputStream for reading the XML data from
	 * @param aSchemaName name of the XML Schema
	 * @param anXMLSchemaStream InputStream for reading the XML Schema definition
	 * @param aClassLoader ClassLoader associated with this instance of the StartService manager
	 * @param aImplicitParams java.util.Map passed to each StartupService when it is executed
	 */
	public StartupSvcManager(InputStream anXMLInputStream,
	                         String      aSchemaName,
	                         InputStream anXMLSchemaStream,
	                         ClassLoader aClassLoader,
	                         Map         aImplicitParams) throws IOException {
		
		// Set before parsing so the manager already has its ClassLoader when the definitions are
		// built. A null loader is stored as is.
		setClassLoaderForStartupServices(aClassLoader);
		
		this.serviceDefinitions = new HashMap();
		this.implicitParams     = aImplicitParams;
		
		// now that the basic structure is in place we must parse the XML and translate into live objects
		StartupSvcConfigParser configParser = new StartupSvcConfigParser();
		
		// The parser fills serviceDefinitions in place. Its keys become the graph node names, and
		// an IOException here leaves the manager unusable.
		configParser.parse(anXMLInputStream, aSchemaName, anXMLSchemaStream, serviceDefinitions);
	}
	
	/**
	 * Accessor to get reference to the ClassLoader associated with this StartupSvcManager.
	 * @return ClassLoader
	 */
	public ClassLoader getClassLoaderForStartupServices() {
		return classLoaderForStartupServices;
	}

	/**
	 * Sets the ClassLoader to be associated with this StartupSvcManager.
	 * @param aClassLoaderForStartupServices The classLoaderForStartupServices to set.
	 */
	public void setClassLoaderForStartupServices(ClassLoader aClassLoaderForStartupServices) {
		this.classLoaderForStartupServices = aClassLoaderForStartupServices;
	}

	/**
	 * <p>
	 *   Performs the process of starting all the services registered within this StartupSvcManager
	 *   and collecting each exception that is thrown while doing so.
	 *   </p><p>
	 *   This method creates a Graph representing the topology of the relationships between 
	 *   all StartupService(s) defined via the XML and starts them in the resulting order.  
	 *   </p>
	 *   
	 * @throws MultipleSvcsFailedException If any exception is thrown when starting the multiple StartupServices
	 */
	public void startAllServices() throws MultipleSvcsFailedException {
		
		// Collects every failure, so one failing service does not stop later services from being
		// attempted.
		MultipleSvcsFailedException exceptionList = new MultipleSvcsFailedException();
		
		StopWatch allStartupSvcsSW = new StopWatch();
		allStartupSvcsSW.start();

		try {
			/*
			 *  The entire process will be converting the list of startup dependencies to a DAG.
			 *  We will build the graph, retrieve the topological sort and then for each node in that sort
			 *  signal the StartupService associated with the node to start up.
			 */
			Graph      dag         = new Graph("StartupSvcs");

			// 1. First we pull together the set of nodes.
			Iterator   itor = serviceDefinitions.keySet().iterator();
			// All nodes are created before any edge is added, so edges can name any service
			// whatever order the HashMap yields its keys in.
			while(itor.hasNext()) {
				dag.createNode((String)itor.next());
			}

			// 2. Now we establish edges between nodes
			itor = serviceDefinitions.values().iterator();
			while(itor.hasNext()) {
				StartupServiceDefinition service = (StartupServiceDefinition)itor.next();
	
				Iterator dependsItor = service.getDependencies().iterator();
				while(dependsItor.hasNext()) {
					// The edge runs from the service to each service it depends on.
					dag.getNode(service.getName()).addEdge((String)dependsItor.next());
				}
			}

			// 3. Pull the topological sort and then signal start to each 'node'
			LinkedList topologicalOrdering = new LinkedList();
			dag.getTopologicalOrdering(topologicalOrdering);

			// In a topological order, each edge's source comes before its target. Reversing it
			// puts dependencies ahead of the services that need them.
			Collections.reverse(topologicalOrdering);
			itor = topologicalOrdering.iterator();
			while(itor.hasNext()) {
				StartupServiceDefinition service      = null;
				StopWatch                svcTimer = new StopWatch();

				svcTimer.start();
				// This is a per-service try. A failure here does not end the loop, and services
				// that depend on a failed one are still executed.
				try {
					Node svcNode = (Node)itor.next();
					
					// Yields null when a node has no definition. The catch and finally blocks
					// below check for that case.
					service = (StartupServiceDefinition) serviceDefinitions.get(svcNode.getName());
					
					log.info("executing StartupService  ["+service.getClassName()+"]");

					// trigger actual invocation of each startupService implementation
					// NOTE -- do not forget that dependencies are implicitly satisfied based upon the order in which
					//         successful completion occurs.
					service.execute(getClassLoaderForStartupServices(), this.implicitParams);
					service.setStatus(StartupServiceDefinition.STARTED);
				} 
				// if an error should occur, we set the status of the startupService to represent failure and then ...
				catch(Throwable ex) { 
					// Catches Throwable so that Errors raised by a service are also collected
					// instead of ending startup.
					log.error(ex);

					// collect all the exceptions thrown
					exceptionList.addException(ex);
					
					// service is still null when the failure happened before or during the lookup,
					// so there is no status to set.
					if ( service != null ) {
						service.setStatus(StartupServiceDefinition.FAILED);
					}
				}
				// print elapsed for each StartupService
				finally {
					svcTimer.stop();
					log.info("took ["+svcTimer.getTime()+" ms] for StartupService ["
					         +(service != null ? service.getClassName() : null)+"]");
				}
			}
		} catch(Exception ex) {
			// Reached only for failures while building or sorting the graph. In that case no
			// service in the ordering was executed.
			log.error(ex);
			exceptionList.addException(ex);
		} finally {
			allStartupSvcsSW.stop();
			log.info("took ["+allStartupSvcsSW.toString()+"] for all StartupServices to start");
		}

		// Thrown only after every service has been attempted and the total time has been logged.
		if ( exceptionList.getExceptionList().size() > 0 )
			throw exceptionList;
	}
}
