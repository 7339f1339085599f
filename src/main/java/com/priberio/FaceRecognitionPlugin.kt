/*
 * Connects the "face_recognition" Flutter channel to the shared Repository, which analyzes images,
 * saves face data and matches faces. onMethodCall stores the call's arguments in imagePath and
 * personName, then hands off to a handler that launches a main-thread coroutine, runs
 * Repository.imageAnalysis and replies with a status. When analysis succeeds but yields no face
 * data, the Repository flags isMultipleFace, isFaceDetected and isFaceCentered pick the status: 2,
 * 3 or 0. recognizeFace matches against Repository.registeredFaces, and clearRegisteredUser
 * empties that list. onAttachedToEngine must run before any call, because it creates the channel
 * and initializes the Repository.
 */
package com.priberio

import android.os.Build
import com.mohit.faceRecognition.data.Repository
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** FaceRecognitionPlugin */
class FaceRecognitionPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  /** Each call sets these; its function copies them before starting its coroutine. */
  var imagePath:String =" "
  var personName:String =" "

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with this same name, or its calls never reach this
    // handler.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "face_recognition")
    channel.setMethodCallHandler(this)

    // Initialize the repository
    Repository.initialize(flutterPluginBinding.applicationContext)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${Build.VERSION.RELEASE}")
    } else if (call.method == "addFace") {
      // A missing argument becomes an empty string here, not the single-space default of the
      // field.
      imagePath = call.argument("imagePath")?:""
      personName = call.argument("name")?:""

      println(imagePath)

      println(personName)
      addFace(result)
    }  else if (call.method == "checkFace") {
      imagePath = call.argument("imagePath")?:""
      checkFace(result)
    }else if (call.method == "recognizeFace") {
      imagePath = call.argument("imagePath")?:""
      val appName = call.argument<String>("appName")?:""

      // A missing or unrecognized appName falls to the else branch, so a bundle id is always set
      // before recognition runs.
      when(appName){
        "ubiHrm" ->  Repository.setBundleId("com.ubihrm.ubihrm")
        "ubiAttendance" ->  Repository.setBundleId("org.ubitech.attendance")
        "ubiSales" ->  Repository.setBundleId("org.ubitech.sales")
        else -> Repository.setBundleId("org.ubitech.welspun")
      }
      recognizeFace(result)
    }else if (call.method == "clearRegisteredUser") {
      clearRegisteredUser()
      // Clearing happens synchronously, so the reply is sent only after the list is empty.
      result.success(null)
    }
    else {
      // Any other method name tells Flutter the call is not implemented.
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  fun clearRegisteredUser(){

    println("clear register user cld")
    println("Registerd user : ${Repository.registeredFaces}")
    Repository.registeredFaces.clear()
    println("Registerd user after: ${Repository.registeredFaces}")

  }

  fun addFace(result: Result) {
    println("Save img cld")
    val path = imagePath
    val name = personName
    CoroutineScope(Dispatchers.Main).launch {
      try {

        val res = Repository.imageAnalysis(path,name)

        if(res.isSuccess){
          val data = res.getOrNull()
         // Only non-null data is saved, and only then does the call reply 1.
         if(data != null ){
          Repository.saveFace(data)
          result.success(1)
        }else{
          val mFace = Repository.isMultipleFace
          val face = Repository.isFaceDetected
          val center = Repository.isFaceCentered
         // A multiple-face result gives 2 whatever the other flags are. A single face that is
         // detected but not centered gives 3. Every other case, such as no face at all, gives 0.
         if(!mFace) {
           if(face && !center){
             result.success(3)
           }else{
           result.success(0)
           }
         }
        else
        {
            result.success(2)
        }
        }
      } else result.error("addFace", res.exceptionOrNull().toString(), null)

      }catch (e: Exception){
        println("Add Face failed: $e")
        result.error("addFace", e.toString(), null)
      }
    }
  }
  fun checkFace(result: Result) {
    println("check face cld")
    val path = imagePath
    CoroutineScope(Dispatchers.Main).launch {
      try {

        // An empty name is passed and nothing is saved, so this only reports the same 1, 0, 2 and
        // 3 codes as addFace.
        val res = Repository.imageAnalysis(path,"")

        if(res.isSuccess){
          val data = res.getOrNull()
          if(data != null ){

            result.success(1)
          }else{
            val mFace = Repository.isMultipleFace
            val face = Repository.isFaceDetected
            val center = Repository.isFaceCentered

            if(!mFace) {
              if(face && !center){
                result.success(3)
              }else{
                result.success(0)
              }
            }
            else
            {
              result.success(2)
            }
          }
        } else result.error("checkFace", res.exceptionOrNull().toString(), null)

      }catch (e: Exception){
        println("Check Face failed: $e")
        result.error("checkFace", e.toString(), null)
      }
    }
  }
  fun recognizeFace(result: Result) {
    println("Recognize face cld")

    val path = imagePath
    CoroutineScope(Dispatchers.Main).launch {
      try {
      // Unlike the other handlers, recognizeFace replies with strings, even for the 0, 2 and 3
      // status codes.
      val res = Repository.imageAnalysis(path," ")

      if(res.isSuccess){
        val data = res.getOrNull()
        if(data != null ){
          // An empty string from the match counts as no match and is sent as "0". Any other string
          // is returned unchanged.
          val resultString = Repository.recognizeFace(data, Repository.registeredFaces)

          if(resultString != "" ){
            result.success(resultString)

            println("recognize res : $resultString")

          } else result.success("0")
        }else{
          val mFace = Repository.isMultipleFace
          val face = Repository.isFaceDetected
          val center = Repository.isFaceCentered
          if(!mFace) {
            if(face && !center){
              result.success("3")
            }else{
              result.success("0")
            }
          }
          else
          {
            result.success("2")
          }
        }
      } else result.error("recognizeFace", res.exceptionOrNull().toString(), null)
      }catch (e: Exception){
        // Unlike the other handlers, this catch replies with the error without printing it first.
        result.error("recognizeFace", e.toString(), null)
      }
    }

  }

}
