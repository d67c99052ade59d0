// Firestore stand-in: runs the @firestore-emulator/server emulator (gRPC) on 127.0.0.1 only, port 8080 or $FIRESTORE_PORT.
const { FirestoreServer } = require("@firestore-emulator/server");
const { ServerCredentials } = require("@grpc/grpc-js");

const port = process.env.FIRESTORE_PORT || 8080;
const emulator = new FirestoreServer();
// The package's start() binds 0.0.0.0; bind its gRPC server to loopback instead.
emulator.server.bindAsync(`127.0.0.1:${port}`, ServerCredentials.createInsecure(), (err) => {
  if (err) { console.error(err); process.exit(1); }
  console.log(`firestore emulator listening on 127.0.0.1:${port}`);
});
