/*
 * Builds a panorama configuration from an XML stream through SAX callbacks. parseConfig runs a
 * separate handler instance, hands it basePath, and returns the configuration that instance built,
 * or null when parsing fails. The "config" element picks the configuration subtype and view mode.
 * Each later element start goes to the Artlantis or the editor branch for that mode, and elements
 * seen before "config" are ignored. The current crosspoint, the current plan with its file path,
 * and a text buffer carry state from an element's start to its end, where finished crosspoints and
 * plans are stored in the configuration.
 */
package com.elmedor.ivisit3d;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.elmedor.ivisit3d.engine.math.Vec3;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigSaxHandler extends DefaultHandler {
	
	/**
	 * Holds text gathered since the latest element start. Several element ends set it to null, and
	 * characters then drops text until the next start.
	 */
	private StringBuffer textBuffer;
	
	// configuration built while parsing
	private PanoramaBase config;
	
	// one object that holds crosspoint information
	private Marker crossPoint;
	
	/**
	 * Prefix for plan file paths. parseConfig copies it to the handler it creates, so it must be
	 * set before parseConfig is called.
	 */
	String basePath = "";
	
	/**
	 * Path and object of the plan being read. Both are set at a plan start, used by topLeft and
	 * bottomRight, and cleared at the plan end in editor mode.
	 */
	String planFilePath;
	Plan plan;
	
	/**
	 * The result comes from the inner handler, so this instance's own config is not filled by the
	 * parse. Parser, SAX and I/O errors are logged and give null. A NumberFormatException or other
	 * runtime exception from a malformed attribute value is not caught here and reaches the
	 * caller.
	 */
	public PanoramaBase parseConfig( InputStream source ) {
		PanoramaBase ret = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler reads local names, which the parser reports with namespace processing on.
			factory.setNamespaceAware( true );
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// external entities are not resolved
			reader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			reader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			ConfigSaxHandler thisHandler = new ConfigSaxHandler();
			thisHandler.setBasePath( basePath );
			reader.setContentHandler( thisHandler );
			reader.parse( new InputSource( source ) );
			ret = thisHandler.getConfig();
		} catch ( ParserConfigurationException pce ) {
			Log.e( "SAX XML", "sax parse error", pce );
		} catch ( SAXException se ) {
			Log.e( "SAX XML", "sax error", se );
		} catch ( IOException ioe ) {
			Log.e( "SAX XML", "sax parse io error", ioe );
		} 
		
		return ret;
	}
	
	public PanoramaBase getConfig() {
		return config;
	}
	
	@Override
	public void startDocument() {
		// config is created when the "config" element is read
	}
	
	@Override
	public void endDocument() {
		// nothing to do
	}
	
	/**
	 * Every element start replaces the text buffer, so only text after the most recent start tag
	 * reaches endElement. Text inside a label that comes before a child element would be lost.
	 */
	@Override
	public void startElement( String uri, String localName, String qName, Attributes attributes ) {
		// reset the text buffer to begin pulling elements
		textBuffer = new StringBuffer();
		
		//-- read the attributes
		// start by deciding which config to create
		if ( localName.equals( "config" ) ) {
			// which output is this? editor/player or artlantis?
			if ( attributes.getValue( "output" ) != null && attributes.getValue( "output" ).equals( "player" ) ) {
				// An output attribute equal to "player" selects editor mode, and any other value
				// or no attribute selects Artlantis mode. A later config element starts over with
				// a new configuration.
				config = new AnnotationLoader();
				config.mode = ViewMode.kEditor;
			} else {
				config = new CubeFaceSelector();
				config.mode = ViewMode.kArtlantis;
			}
			config.initMaps();
		} else if ( config != null ) {
			// Elements are dispatched by the mode fixed at the config element.
			if ( config.mode == ViewMode.kArtlantis ) {
				handleArtlantisStart( uri, localName, qName, attributes );
			} else if ( config.mode == ViewMode.kEditor ) {
				handleEditorStart( uri, localName, qName, attributes );
			}
		}
	}

	/**
	 * @param basePath the basePath to set
	 */
	void setBasePath( String basePath ) {
		this.basePath = basePath;
	}

	/**
	 * face and format set face names and panorama entries, and startpoint sets the default scene.
	 * crosspoint starts a Hotspot that later frame and label elements complete, and route adds a
	 * RouteInfo to config.objects keyed by its id.
	 */
	private void handleArtlantisStart( String uri, String localName, String qName, Attributes attributes ) {
		if ( localName.equals( "renderMode" ) ) { // startElement
			config.imageType = attributes.getValue( "filetype" );
			
		} else if ( localName.equals( "face" ) ) { // startElement
			readFaceAttributes( attributes );
		
		} else if ( localName.equals( "format" ) ) {
			readFormatAttributes( attributes );
		
		} else if ( localName.equals( "startpoint" ) ) { // startElement
			readStartPoint( attributes );
		
		//<crosspoints>
		} else if ( localName.equals( "crosspoint" ) ) { // startElement
			crossPoint = new Hotspot();
			
			crossPoint.key					= attributes.getValue( "id" );
			// A missing angleH or angleV defaults to 0, while a missing frontAngleH or frontAngleV
			// leaves the field null, as Marker initialises it.
			crossPoint.angleH				= attributes.getValue( "angleH" ) != null ? Float.valueOf( attributes.getValue( "angleH" ) ) : 0.0f;
			crossPoint.angleV			= attributes.getValue( "angleV" ) != null ? Float.valueOf( attributes.getValue( "angleV" ) ) : 0.0f;
			
			if ( attributes.getValue( "frontAngleH" ) != null ) {
				crossPoint.frontAngleH = Float.valueOf( attributes.getValue( "frontAngleH" ) );
			}
			if ( attributes.getValue( "frontAngleV" ) != null ) {
				crossPoint.frontAngleV = Float.valueOf( attributes.getValue( "frontAngleV" ) );
			}
			
		} else if ( localName.equalsIgnoreCase( "label" ) ) {
			// the label text is collected in endElement
		
		} else if ( localName.equals( "frame" ) ) { // startElement
			// frame must follow a crosspoint start, since the cast expects crossPoint to be a
			// Hotspot. The file's coordY becomes x and coordX becomes y with no sign change, and a
			// missing coordinate makes Float.parseFloat throw.
			Point3D camera = new Point3D();
			
			camera.x = Float.parseFloat( attributes.getValue( "coordY" ) );
			camera.y = Float.parseFloat( attributes.getValue( "coordX" ) );
			camera.z = Float.parseFloat( attributes.getValue( "coordZ" ) );
			
			( (Hotspot)crossPoint ).position = camera;
			
		//<routes>
		} else if ( localName.equals( "route" ) ) { // startElement
			RouteInfo route = new RouteInfo();
			
			route.routeId			= attributes.getValue( "id" );
			route.routeFrom	= attributes.getValue( "from" );
			route.routeTo		= attributes.getValue( "to" );
			
			config.objects.put( route.routeId, route );
		} 
	}

	/**
	 * Editor elements cover the Artlantis set plus icons, logo, plans with their corners, panorama
	 * versions and annotations. Crosspoints become SceneState objects, and routes become SceneNode
	 * objects with converted positions.
	 */
	private void handleEditorStart( String uri, String localName, String qName, Attributes attributes ) {
		if ( localName.equals( "renderMode" ) ) { // startElement
			config.imageType = attributes.getValue( "filetype" );
			
		} else if ( localName.equals( "face" ) ) { // startElement
			readFaceAttributes( attributes );
		
		} else if ( localName.equals( "format" ) ) {
			readFormatAttributes( attributes );
		
		} else if ( localName.equals( "icons" ) ) { // startElement
			readIcons( attributes );
			
		} else if ( localName.equals( "logo" ) ) { // startElement
			readLogo( attributes );
		
		} else if ( localName.equals( "startpoint" ) ) { // startElement
			readStartPoint( attributes );
		
		//<crosspoints>
		} else if ( localName.equals( "crosspoint" ) ) { // startElement
			readEditorCrossPoint( attributes );
			
		} else if ( localName.equals( "frame" ) ) { // startElement
			readEditorFrame( attributes );
			
		//<routes>
		} else if ( localName.equals( "route" ) ) { // startElement
			readEditorRoute( attributes );
		
		//<plans>
		} else if ( localName.equals( "plan" ) ) { // startElement
			// Example: basePath "data/" and fileName "map.png" give "data/assets/special/map.png".
			// A missing fileName yields a path ending in "null".
			planFilePath = basePath + "assets/special/" + attributes.getValue( "fileName" );
			plan = new Plan();
			plan.name = attributes.getValue( "planName" );
			
		} else if ( localName.equals( "topLeft" ) && planFilePath != null && !planFilePath.equals( "" ) ) {
			// topLeft and bottomRight are only read while a plan path is set, between a plan start
			// and its end, and are ignored elsewhere. The corners keep the file's axes without the
			// conversion used for routes.
			plan.cornerTopLeft = new Point3D();
			
			plan.cornerTopLeft.x = Float.valueOf( attributes.getValue( "coordX" ) );
			plan.cornerTopLeft.y = Float.valueOf( attributes.getValue( "coordY" ) );
			plan.cornerTopLeft.z	= Float.valueOf( attributes.getValue( "coordZ" ) );
			
		} else if ( localName.equals( "bottomRight" ) && planFilePath != null && !planFilePath.equals( "" ) ) {
			plan.cornerBottomRight = new Point3D();
			
			plan.cornerBottomRight.x = Float.valueOf( attributes.getValue( "coordX" ) );
			plan.cornerBottomRight.y = Float.valueOf( attributes.getValue( "coordY" ) );
			plan.cornerBottomRight.z	= Float.valueOf( attributes.getValue( "coordZ" ) );
		} else if ( localName.equals( "panoramaVersion" ) ) { // startElement
			readPanoramaVersion( attributes );
			
		} else if ( localName.equals( "annotation" ) ) {
			readAnnotation( attributes );	
		}
	}

	/**
	 * id must be present, or contentEquals throws. An id other than the six face names is ignored.
	 */
	private void readFaceAttributes( Attributes attributes ) {
		String id				= attributes.getValue( "id" );
		String prefix		= attributes.getValue( "prefix" );
		
		if ( id.contentEquals( "front" ) ) {
			config.faceFrontName = prefix;
		}
		if ( id.contentEquals( "left" ) ) {
			config.faceLeftName = prefix;
		}
		if ( id.contentEquals( "back" ) ) {
			config.faceBackName = prefix;
		}
		if ( id.contentEquals( "right" ) ) {
			config.faceRightName = prefix;
		}
		if ( id.contentEquals( "top" ) ) {
			config.faceTopName = prefix;
		}
		if ( id.contentEquals( "bottom" ) ) {
			config.faceBottomName = prefix;
		}
	}

	/**
	 * Width and height stay unparsed strings, and entries are keyed by face id in
	 * config.panoramas.
	 */
	private void readFormatAttributes( Attributes attributes ) {
		FaceEntry entry = new FaceEntry();
		
		entry.faceId			= attributes.getValue( "id" );
		entry.facePrefix	= attributes.getValue( "prefix" );
		entry.faceWidth			= attributes.getValue( "width" );
		entry.faceHeight			= attributes.getValue( "height" );
		
		config.panoramas.put( entry.faceId, entry );
	}

	/**
	 * All four values are stored as raw strings, null where the attribute is absent.
	 */
	private void readStartPoint( Attributes attributes ) {
		config.defaultSceneKey			= attributes.getValue( "id" );
		config.startAngleH						= attributes.getValue( "angleH" );
		config.startAngleV					= attributes.getValue( "angleV" );
		config.startFov				= attributes.getValue( "baseFov" );
	}

	/**
	 * Builds a SceneState with the same angle rules as the Artlantis crosspoint. A missing
	 * versionType becomes -2, and the state is visible unless versionType is exactly 1.
	 */
	private void readEditorCrossPoint( Attributes attributes ) {
		//<crosspoints>
		crossPoint = new SceneState();
		
		crossPoint.key					= attributes.getValue( "id" );
		crossPoint.angleH				= attributes.getValue( "angleH" ) != null ? Float.valueOf( attributes.getValue( "angleH" ) ) : 0.0f;
		crossPoint.angleV			= attributes.getValue( "angleV" ) != null ? Float.valueOf( attributes.getValue( "angleV" ) ) : 0.0f;
		
		if ( attributes.getValue( "frontAngleH" ) != null ) {
			crossPoint.frontAngleH = Float.valueOf( attributes.getValue( "frontAngleH" ) );
		}
		if ( attributes.getValue( "frontAngleV" ) != null ) {
			crossPoint.frontAngleV = Float.valueOf( attributes.getValue( "frontAngleV" ) );
		}
		
		( (SceneState)crossPoint ).versionType		= attributes.getValue( "versionType" ) != null ? Integer.valueOf( attributes.getValue( "versionType" ) ) : -2;
		( (SceneState)crossPoint ).visible			= ( (SceneState)crossPoint ).versionType != 1;
	}

	/**
	 * Requires an earlier editor crosspoint, whose position is written in place. coordY goes to x
	 * and coordX to y, and coordZ is parsed as an integer, so a value such as "2.5" throws
	 * NumberFormatException.
	 */
	private void readEditorFrame( Attributes attributes ) {
		SceneState state = (SceneState)crossPoint;
		
		state.position.x = Float.parseFloat( attributes.getValue( "coordY" ) );
		state.position.y = Float.parseFloat( attributes.getValue( "coordX" ) );
		
		state.z = Integer.parseInt( attributes.getValue( "coordZ" ) );
	}

	private void readEditorRoute( Attributes attributes ) {
		//<routes>
		SceneNode route = new SceneNode();
		
		route.routeId			= attributes.getValue( "id" );
		route.routeFrom	= attributes.getValue( "from" );
		route.routeTo		= attributes.getValue( "to" );
		
		// Example: coordX 1, coordY 2, coordZ 3 give the position (-2, 3, -1).
		Point3D position = new Point3D();
		
		// note that iVisit coordinate system has Z as up in the user view from the right side, this code converts to the Z into depth (forward) positive coordinate system
		position.x = -Float.parseFloat( attributes.getValue( "coordY" ) );
		position.y = Float.parseFloat( attributes.getValue( "coordZ" ) );
		position.z = -Float.parseFloat( attributes.getValue( "coordX" ) );
		route.position = position;
		config.objects.put( route.routeId, route );
	}

	/**
	 * versionIdList takes priority and is added to routes; otherwise versionList is added to
	 * groups. With neither attribute s_tmp is null and split throws.
	 */
	private void readPanoramaVersion( Attributes attributes ) {
		String s_tmp = attributes.getValue( "versionIdList" );
		if ( s_tmp != null ) {
			// Pattern.quote makes the separator literal, since "|" means alternation in a regex.
			// For example, "a|;;;;|b" splits into "a" and "b".
			String[] panoramas = s_tmp.split( Pattern.quote( "|;;;;|" ) );
			
			StringList sl = new StringList( panoramas );
			( (AnnotationLoader)config ).routes.add( sl );
		} else {
			s_tmp = attributes.getValue( "versionList" );
			// versionList uses the same separator when it appears anywhere in the text and commas
			// otherwise, so "a,b" gives "a" and "b".
			String[] panoramas = s_tmp.split( Pattern.quote( s_tmp.contains( "|;;;;|" ) ? "|;;;;|" : "," ) );
			
			StringList sl = new StringList( panoramas );
			
			( (AnnotationLoader)config ).groups.add( sl );
		}
	}

	/**
	 * annotType is required. Its four known values select a kind; any other value leaves eNone,
	 * which has no case below, so position, points and sizes keep their defaults.
	 */
	private void readAnnotation( Attributes attributes ) {
		Annotation annot = new Annotation();
		
		annot.title	= attributes.getValue( "annotNode" );
		annot.name		= attributes.getValue( "annotName" );
		annot.nodeId					= attributes.getValue( "idNode" );
		
		// setup the defaults and enum.
		annot.type = AnnotationKind.eNone;
		
		String atmp = attributes.getValue( "annotType" );
		if ( atmp.equals( "customAnnot" ) ) {
			annot.type = AnnotationKind.eAnnotationCustom;
			
		} else if ( atmp.equals( "onlineWebsite" ) ) {
			annot.type = AnnotationKind.eAnnotationWebsite;
			
		} else if ( atmp.equals( "captionAnnot" ) ) {
			annot.type = AnnotationKind.eAnnotationCaption;
			
		} else if ( atmp.equals( "annotationImageVideo" ) ) {
			annot.type = AnnotationKind.eAnnotationImageVideo;
		}
		
		// Custom, website and caption kinds use the same axis conversion as routes. Caption sizes
		// are set only when their attributes exist.
		switch ( annot.type ) {
		
			case eAnnotationCustom:
			case eAnnotationWebsite:
				// note that iVisit coordinate system has Z as up in the user view from the right side, this code converts to the Z into depth (forward) positive coordinate system.
				annot.position.x = -Float.parseFloat( attributes.getValue( "coordY" ) );
				annot.position.y = Float.parseFloat( attributes.getValue( "coordZ" ) );
				annot.position.z = -Float.parseFloat( attributes.getValue( "coordX" ) );
				break;
			case eAnnotationCaption: {
				annot.position.x = -Float.parseFloat( attributes.getValue( "coordY" ) );
				annot.position.y = Float.parseFloat( attributes.getValue( "coordZ" ) );
				annot.position.z = -Float.parseFloat( attributes.getValue( "coordX" ) );
				
				String ctmp = attributes.getValue( "captionHeight" );
				if ( ctmp != null ) {
					annot.captionHeight = Float.parseFloat( ctmp );
				}
				ctmp = attributes.getValue( "captionWidth" );
				if ( ctmp != null ) {
					annot.captionWidth = Float.parseFloat( ctmp );
				}
				
				break;
			}
				
			case eAnnotationImageVideo: {
				// Corner i is read from coordX(i+1), coordY(i+1) and coordZ(i+1) with the same
				// conversion. For example, coordX1 1, coordY1 2, coordZ1 3 make points[0] equal
				// (-2, 3, -1).
				annot.points = new Vec3[4];
				
				for ( int i = 0; i < 4; i++ ) {
					String x = "coordX" + ( i + 1 );
					String y = "coordY" + ( i + 1 );
					String z = "coordZ" + ( i + 1 );
					
					Vec3 pnt = new Vec3();
					
					pnt.x = -Float.parseFloat( attributes.getValue( y ) );
					pnt.y = Float.parseFloat( attributes.getValue( z ) );
					pnt.z = -Float.parseFloat( attributes.getValue( x ) );
					
					annot.points[i] = pnt;
				}
				
				String ctmp = attributes.getValue( "isImage" );
				if ( ctmp != null ) {
					// isImage is an index into MediaKind.values(), so it must lie within that
					// enum's range. When it is absent, mediaKind keeps its default.
					annot.mediaKind = MediaKind.values()[Integer.parseInt( ctmp )];
				}
				
				ctmp = attributes.getValue( "isClickable" );
				// Only the value 1 marks the annotation clickable. An absent attribute or any
				// other number leaves it false.
				annot.selected = ctmp != null && Integer.parseInt( ctmp ) == 1;
				
				break;
			}
		}
		
		// Custom annotations never get info from annotInfos.
		if ( annot.type != AnnotationKind.eAnnotationCustom ) {
			annot.info = attributes.getValue( "annotInfos" );
		}
		
		// When isPolygonAnnot is 1 the annotation goes into annotationsByKey, and otherwise into
		// annotationsByName. Both maps are keyed by annotName.
		String ptmp = attributes.getValue( "isPolygonAnnot" );
		boolean isPolygon = ptmp != null
				&& ( Integer.parseInt( attributes.getValue( "isPolygonAnnot" ) ) == 1 );
		
		AnnotationLoader al = (AnnotationLoader)config;
		
		if ( isPolygon ) {
			al.annotationsByKey.put( annot.name , annot );
		} else {
			al.annotationsByName.put( annot.name, annot );
		}
	}

	/**
	 * position is an index into Corner.values(). When it is absent it is 0, the first constant.
	 */
	private void readLogo( Attributes attributes ) {
		Logo logo = new Logo();
		
		logo.file		= attributes.getValue( "file" );
		String s_tmp = attributes.getValue( "position" );
		int i_tmp = ( s_tmp != null ) ? Integer.parseInt( s_tmp ) : 0;
		
		logo.corner = Corner.values()[i_tmp];
		
		( (AnnotationLoader)config ).logo = logo;
	}

	/**
	 * size and position are required integers, and position indexes Side.values(). type defaults
	 * to 0, and a type outside 0 to 3 leaves layout.type unchanged.
	 */
	private void readIcons( Attributes attributes ) {
		LabelLayout layout = new LabelLayout();
		
		layout.family	= attributes.getValue( "family" );
		layout.size			= Integer.parseInt( attributes.getValue( "size" ) );
		
		String s_tmp = attributes.getValue( "type" );
		int i_tmp = ( s_tmp != null ) ? Integer.parseInt( s_tmp ) : 0;
		
		// the file's type values 1 and 2 are swapped in the layout
		switch ( i_tmp ) {
			case 0:
				layout.type = 0;
				break;
			case 1:
				layout.type = 2;
				break;
			case 2:
				layout.type = 1;
				break;
			case 3:
				layout.type = 3;
				break;
		}
		
		int side = Integer.parseInt( attributes.getValue( "position" ) );
		
		layout.side = Side.values()[side];
		
		( (AnnotationLoader)config ).setLayout( layout );
	}

	/**
	 * Acts only once a configuration exists. It finishes labels, crosspoints and plans and drops
	 * the text buffer after the listed elements.
	 */
	@Override
	public void endElement( String uri, String localName, String qName ) {
		if ( config != null ) {
			if ( localName.equals( "config" ) ) {
				textBuffer = null;
				
			} else if ( localName.equals( "renderMode" ) ) {
				
				textBuffer = null;
				
				//========
			} else if ( localName.equals( "outputMode" ) ) {
				
				textBuffer = null;
				
				// end </outputMode>
			} else if ( localName.equals( "config" ) ) {  // endElement
				
				textBuffer = null;
				
				//========
			} else if ( localName.equals( "crosspoints" ) ) {  // endElement
				// next will be routes
				
				textBuffer = null;
				
				// label is inside of crosspoint
			} else if ( localName.equals( "label" ) ) {  // endElement
				// The trimmed text becomes the current crosspoint's title. It relies on textBuffer
				// having been created at the label's start tag.
				String title = new String( textBuffer.toString() );
				if ( crossPoint != null ) {
					crossPoint.title = title.trim();
				}
				
				textBuffer = null;
				
				//<crosspoint>
			} else if ( localName.equals( "crosspoint" ) ) {  // endElement
				if ( crossPoint != null ) {
					// The finished crosspoint is stored under its key. In editor mode its title is
					// also mapped to that key, so the label must come before the crosspoint end,
					// or the title stays empty.
					config.scenes.put( crossPoint.key, crossPoint );
					
					if ( config.mode == ViewMode.kEditor ) {
						( (AnnotationLoader)config ).nameToKey.put( crossPoint.title, crossPoint.key );
					}
				}
				
				textBuffer = null;
				
				//</crosspoints>
			} else if ( localName.equals( "routes" ) ) {  // endElement
				textBuffer = null;
				
				// </routes>
				
				//<plans>
			} else if ( localName.equals( "plan" ) ) { // endElement
				
				// In editor mode the plan is finished and stored in photos under its file path.
				// The path is also appended to entryNames, which is created on first use.
				if ( config.mode == ViewMode.kEditor ) {
					plan.computeBounds();
					
					config.photos.put( planFilePath , plan );
					if ( config.entryNames == null ) {
						config.entryNames = new ArrayList<String>();
					}
					config.entryNames.add( planFilePath );
					
					// Clearing both makes topLeft and bottomRight outside a plan ignored again.
					plan = null;
					planFilePath = null;
				}
				textBuffer = null;
			}
		}
	}
	
	// characters can be called multiple times if it has a lot of data,
	//   so the text is collected in textBuffer
	//   and used on endElement.
	@Override
	public void characters( char[] ch, int start, int length ) {
		String chars = new String( ch, start, length );
		
		// Text that arrives while textBuffer is null, after an element end that cleared it, is
		// discarded.
		if ( textBuffer != null ) {
			textBuffer.append( chars );
		}
	}

}
